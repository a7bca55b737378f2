/*
 * Renders one selectable list option as a 52 dp clickable row holding a tick icon and a label,
 * followed by a divider. Selection only changes the tick's visibility and the label colour, so
 * selected and unselected rows keep the same layout.
 */
package app.ui.molecules

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.ui.R
import app.ui.colors.SoundsTheme

@Composable
fun OptionsListItem(
    selected: Boolean,
    label: String,
    accessibilityLabel: String,
    onSelected: () -> Unit
) {
    // An alpha of 0 hides the tick but keeps its space, so the labels in every row stay aligned.
    val iconAlpha = if (selected) 1.0f else 0.0f
    val textColor = if (selected) {
        SoundsTheme.colors.primaryAccent
    } else {
        SoundsTheme.colors.primaryElement
    }

    // Only this row handles clicks. The divider is emitted after it as a sibling, so where the
    // divider lands depends on the caller's layout.
    Row(
        Modifier
            .clickable { onSelected() }
            .height(52.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.tick),
            tint = SoundsTheme.colors.primaryAccent,
            contentDescription = null,
            modifier = Modifier
                .padding(start = 18.dp)
                .alpha(iconAlpha),
        )
        Text(
            text = label,
            color = textColor,
            style = SoundsTheme.typography.h5,
            modifier = Modifier
                .padding(start = 18.dp)
                .semantics {
                    // Screen readers announce accessibilityLabel for this text instead of the
                    // visible label.
                    contentDescription = accessibilityLabel
                },
        )
    }
    Divider(
        thickness = SoundsTheme.dimens.dividerHeight,
        color = SoundsTheme.colors.background.primary,
    )
}
