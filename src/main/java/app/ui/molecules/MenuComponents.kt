/*
 * Builds Compose menu parts: a full-width divider in the theme's divider color, and a tappable
 * 60dp row with an 18dp icon and a one-line label. The row merges its children's semantics, so
 * accessibility services treat the icon and label as one clickable element.
 */
package app.ui.molecules

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme

@Composable
fun MenuDivider() {
    Divider(modifier = Modifier.fillMaxWidth(), color = SoundsTheme.colors.divider)
}

/**
 * onClickLabel names the click action for accessibility services; tint colors only the icon, while
 * the label always uses the primary text color.
 */
@Composable
fun MenuIconButton(
    @DrawableRes iconRes: Int,
    buttonLabel: String,
    contentDescription: String? = null,
    onClick: () -> Unit,
    onClickLabel: String? = null,
    tint: Color = SoundsTheme.colors.primaryText
) {
    // Modifier order matters: semantics and clickable come before padding, so the whole row,
    // including its 16dp side padding, is the tap target.
    Row(
        modifier = Modifier
            .semantics(mergeDescendants = true) {
                // When contentDescription is null, nothing is set, and the merged node carries
                // only the label's text.
                contentDescription?.let {
                    this.contentDescription = it
                }
            }
            .height(60.dp)
            .clickable(
                onClickLabel = onClickLabel,
                onClick = { onClick() }
            )
            .padding(start = 16.dp, end = 16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null description keeps the icon out of the merged semantics.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 16.dp)
                .width(18.dp)
                .height(18.dp),
            tint = tint
        )
        // Single-line label
        Text(
            text = buttonLabel,
            color = SoundsTheme.colors.primaryText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = SoundsTheme.typography.body1
        )
    }
}
