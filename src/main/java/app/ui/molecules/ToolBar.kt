/*
 * Draws a flat, full-width top bar with an optional back arrow and an optional title, followed by
 * a divider. ToolBar builds the bar content and passes it as a RowScope lambda to SoundsAppBar,
 * which supplies the theme colours, the content padding and the toolbar height. The back slot has
 * a fixed width, and the title row takes the remaining width, so where the title starts depends on
 * whether the arrow is shown.
 */
package app.ui.molecules

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme

/**
 * This padding is subtracted from the back slot's width, so the slot is 72dp − 4dp = 68dp wide.
 */
private val barInnerPadding = 4.dp

// Slot for the navigate-back icon: full bar height, fixed width
private val barModifier = Modifier
    .fillMaxHeight()
    .width(72.dp - barInnerPadding)

@Composable
private fun SoundsAppBar(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    // The zero elevation and square shape keep the bar flat, and the Divider below it draws the
    // separation instead.
    Surface(
        modifier = modifier,
        shape = RectangleShape,
        color = SoundsTheme.colors.background.global,
        contentColor = SoundsTheme.colors.text.primary,
        elevation = 0.dp
    ) {
        // The Row is fixed at the theme's toolbar height, so the arrow and title are centred
        // vertically within that height.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(AppBarDefaults.ContentPadding)
                .height(SoundsTheme.dimens.toolbarHeight),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            content = content
        )
    }
}

@Composable
public fun ToolBar(
    title: String? = null,
    showNavigateBack: Boolean = true,
    onNavigateBackClick: () -> Unit,
) {
    Column {
        SoundsAppBar {
            // When this is false, the slot is skipped entirely and the title row starts at the
            // bar's content padding.
            if (showNavigateBack) {
                Row(
                    modifier = barModifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Each click calls onNavigateBackClick with no arguments.
                    IconButton(
                        onClick = { onNavigateBackClick() },
                        content = { Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null) }
                    )
                }
            }
            // A null title leaves only the arrow, or an empty bar if the arrow is also hidden.
            if (title != null) {
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = title,
                        modifier = Modifier.padding(start = if (!showNavigateBack) 18.dp else 0.dp),
                        color = SoundsTheme.colors.text.primary,
                        style = SoundsTheme.typography.h5,
                    )
                }
            }
        }
        // The divider sits outside the Surface, below the bar, across the full width.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = SoundsTheme.colors.divider
        )
    }
}
