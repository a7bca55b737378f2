/*
 * Shows a list heading as one line of text in a 52 dp full-width row on the primary background,
 * centred vertically and inset 18 dp. This matches the height and start inset of OptionsListItem
 * rows.
 */
package app.ui.molecules

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme

@Composable
fun OptionsListTitle(
    title: String
) {
    // The background comes after the height and width modifiers, so it fills the whole 52 dp band.
    Row(
        Modifier
            .height(52.dp)
            .fillMaxWidth()
            .background(SoundsTheme.colors.background.primary),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = SoundsTheme.colors.primaryElement,
            style = SoundsTheme.typography.h4,
            modifier = Modifier
                .padding(start = 18.dp)
        )
    }
}
