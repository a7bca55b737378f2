/*
 * Draws a full-width alert banner in the theme's light alert colour, pairing a small warning icon
 * with a fixed future-episode message. The start parameter shifts only the icon inward, which lets
 * callers line it up with the content around it. The text always follows 8dp after the icon.
 */
package app.ui.impactrail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme
import uikit.R

/**
 * The start value is added to the icon's padding on top of the row's own 8dp. For example, start =
 * 4.dp puts the icon 12dp from the banner edge.
 */
@Composable
fun FutureEpisodeWarning(start: Dp) {
    return Row(
        modifier = Modifier
            .background(SoundsTheme.colors.crossPlatformColors.alertColors.light)
            .fillMaxWidth()
            .padding(8.dp)
            // Icon and text are read out as a single accessibility node
            .semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The row aligns its children to the top, but the icon overrides this to centre
        // vertically. It therefore stays level with the middle of text that wraps onto several
        // lines.
        Icon(
            painter = painterResource(id = R.drawable.ic_future_episode_warning),
            tint = SoundsTheme.colors.crossPlatformColors.alertColors.core,
            contentDescription = null,
            modifier = Modifier
                .padding(start = start)
                .size(16.dp)
                .align(Alignment.CenterVertically)
        )
        Text(
            modifier = Modifier
                .padding(start = 8.dp),
            text = stringResource(id = R.string.future_episode_warning),
            color = SoundsTheme.colors.text.primary,
            textAlign = TextAlign.Start,
            style = SoundsTheme.typography.h7
        )
    }
}
