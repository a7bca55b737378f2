/*
 * Shows a 64dp circular progress indicator in the theme's primary accent color, centred within a
 * full-width box.
 */
package app.episode.metadata

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme

@Composable
fun loadingView() {
    // Only the width is filled, so the box is as tall as the spinner and centres it horizontally.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(64.dp),
            color = SoundsTheme.colors.primaryAccent,
        )
    }
}
