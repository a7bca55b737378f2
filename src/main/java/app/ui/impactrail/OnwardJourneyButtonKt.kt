/*
 * Draws an outlined row with a single-line label and a trailing onward icon, and runs onClick when
 * tapped. One interaction source feeds both the clickable modifier and the pressed-state reading.
 * While the row is held, the border, text and icon all switch to the accent colour.
 */
package app.ui.impactrail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.foundation.border
import app.ui.colors.SoundsTheme
import com.quarator.sounds.R

@Composable
fun OnwardJourneyButton(
    text: String,
    width: Dp? = null,
    onClick: () -> Unit,
) {
    // The same remembered source must also be passed to clickable below, or
    // collectIsPressedAsState would never see the press.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // This colour goes on the border, not on a fill: divider while idle, primaryAccent while
    // pressed.
    val backgroundColor = if (isPressed) {
        SoundsTheme.colors.primaryAccent
    } else {
        SoundsTheme.colors.divider
    }
    val textColor = if (isPressed) {
        SoundsTheme.colors.primaryAccent
    } else {
        SoundsTheme.colors.text.primary
    }
    val iconTint = if (isPressed) {
        SoundsTheme.colors.primaryAccent
    } else {
        SoundsTheme.colors.text.primary
    }

    // indication is null, so the colour swap is the only visual press feedback. The role semantics
    // let accessibility services announce the row as a button.
    val modifier = Modifier
        .border(
            width = 1.dp,
            color = backgroundColor,
        )
        .height(48.dp)
        .defaultMinSize(minWidth = 144.dp)
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick,
        )
        .semantics {
            role = Role.Button
        }
        .let {
            // A null width stretches the button across its parent; a given width fixes it instead.
            if (width != null) {
                it.width(width)
            } else {
                it.fillMaxWidth()
            }
        }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        // weight with fill = false lets the label shrink to leave room for the icon but never
        // grow, so a long label is cut to one line with an ellipsis, while Arrangement.Center
        // keeps a short label and the icon together in the middle.
        Text(
            text = text,
            style = SoundsTheme.typography.h6b,
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier
                .padding(start = 16.dp, end = 4.dp)
                .weight(weight = 1f, fill = false),
        )
        // A null contentDescription marks the arrow as decorative, so the text alone names the
        // action.
        Icon(
            painter = painterResource(R.drawable.onward),
            contentDescription = null,
            tint = iconTint,
            modifier = Modifier.padding(end = 16.dp),
        )
    }
}
