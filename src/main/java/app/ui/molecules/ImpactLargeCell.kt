/*
 * Draws a tappable cell with a square image above a title and an optional subtitle, all at one
 * width. A single interaction source drives both the click and a pressed flag, so while pressed
 * the image fades and the texts change colour. The column also reports impressions and is exposed
 * to accessibility as one button.
 */
package app.ui.molecules

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.draw.alpha
import app.impression.onImpression
import app.ui.colors.SoundsTheme

/**
 * Recommended size is 244
 * @param width the width of the image
 * @param primaryTitle the title text
 * @param subtitle the subtitle
 * @param accessibilityLabel a label to describe the content in the cell
 * @param imageUrl the image url
 * @param onClick the action to do when the cell is clicked
 * @param onImpression the action to do when the cell is displayed
 */
@Composable
fun ImpactLargeCell(
    width: Dp = 244.dp,
    primaryTitle: String,
    subtitle: String? = null,
    accessibilityLabel: String,
    imageUrl: String,
    onClick: () -> Unit = {},
    onImpression: () -> Unit = {}
) {
    // Remembered so the same source survives recomposition; the clickable emits presses into it
    // and the state below reads them back.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // The image is requested in pixels, so the Dp width is converted at the current density; at
    // density 2.0 the default 244.dp asks for 488 by 488.
    val imageWidthPx = with(LocalDensity.current) { width.roundToPx() }

    Column(
        modifier = Modifier
            .onImpression { onImpression() }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClickLabel = accessibilityLabel,
                onClick = onClick
            )
            .semantics(mergeDescendants = true) {
                role = Role.Button
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Same pixel count for both sides and a width-by-width layout size keep the image square.
        imageChefAsyncImage(
                imageUrlTemplate = ImageUrlTemplate(imageUrl),
                width = imageWidthPx,
                height = imageWidthPx,
                modifier = Modifier
                    .size(width)
                    .alpha(if (isPressed) 0.7f else 1.0f),
                contentDescription = null
            )

        // Title is capped at two ellipsised lines; the padding separates it from the image and
        // subtitle.
        Text(
            text = primaryTitle,
            modifier = Modifier
                .width(width)
                .padding(
                    top = 8.dp,
                    bottom = 4.dp
                ),
            color = if(isPressed) SoundsTheme.colors.secondary else SoundsTheme.colors.primaryText,
            style = SoundsTheme.typography.h6b,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )

        // With no subtitle the cell ends after the title's bottom padding.
        if (subtitle != null) {
            Text(
                modifier = Modifier.width(width),
                color = if(isPressed) SoundsTheme.colors.secondary else SoundsTheme.colors.text.secondary,
                text = subtitle,
                style = SoundsTheme.typography.h7,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }
}
