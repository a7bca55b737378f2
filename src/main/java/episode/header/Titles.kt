/*
 * Renders a centred stack of up to three title lines, spaced 8 dp apart, in a Column that takes
 * the caller's modifier. The primary title is always drawn. The secondary and tertiary lines emit
 * nothing when their text is null, so no empty gap is left. Each line spans the full width and
 * takes its colour and style from SoundsTheme.
 */
package episode.header

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme
import androidx.compose.material.Text

@Composable
private fun drawPrimaryTitle(title: String) =
    Text(
        title,
        modifier = Modifier.fillMaxWidth(),
        color = SoundsTheme.colors.primary,
        textAlign = TextAlign.Center,
        style = SoundsTheme.typography.h4
    )

@Composable
private fun drawSecondaryTitle(title: String?) {
    // A null title emits no child at all, so spacedBy adds no spacing for it.
    title?.let {
        Text(
            it,
            modifier = Modifier.fillMaxWidth(),
            color = SoundsTheme.colors.primary,
            textAlign = TextAlign.Center,
            style = SoundsTheme.typography.h8
        )
    }
}

@Composable
private fun drawTertiaryTitle(title: String?) {
    title?.let {
        Text(
            it,
            modifier = Modifier.fillMaxWidth(),
            color = SoundsTheme.colors.tertiary,
            textAlign = TextAlign.Center,
            style = SoundsTheme.typography.h6
        )
    }
}

@Composable
fun showTitles(
    primaryTitle: String,
    secondaryTitle: String?,
    tertiaryTitle: String?,
    modifier: Modifier = Modifier
) =
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Call order fixes the top-to-bottom order of the lines.
        drawPrimaryTitle(primaryTitle)
        drawSecondaryTitle(secondaryTitle)
        drawTertiaryTitle(tertiaryTitle)
    }
