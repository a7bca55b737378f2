package app.ui.molecules

import adaptive.layout.AdaptiveTwoItemHeaderRow
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import app.ui.colors.SoundsTheme

/**
 * A text component used to identify or label a content module or section.
 *
 * @param modifier Optional [Modifier] for this composable.
 * @param title The module title.
 * @param subtitle Optional subtitle text.
 * @param onClick Callback invoked when the subtitle is clicked.
 */
@Composable
fun ModuleTitle(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    onClick: () -> Unit = {}
) {
    // The caller's modifier is applied before the padding. No bottom padding is added, so spacing
    // below the row is left to the caller.
    AdaptiveTwoItemHeaderRow(
        modifier = modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
    ) {
        // The first half will be the title of the view
        Box(
            modifier = Modifier
                .sizeIn(minHeight = 48.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = title,
                // Hidden from accessibility services.
                modifier = Modifier.align(Alignment.Center).clearAndSetSemantics { },
                color = SoundsTheme.colors.text.primary,
                style = SoundsTheme.typography.h5
            )
        }
        // Without a subtitle, no clickable element is emitted, so onClick can never fire.
        if (subtitle != null) {
            // The second half will be the subtitle
            Box(
                modifier = Modifier
                    // Provides a minimum tap-target size for the click event.
                    .sizeIn(minHeight = 48.dp)
                    .clickable(onClick = { onClick() }),
                contentAlignment = Alignment.TopStart
            ) {
                // The explicit Center alignment overrides the Box's TopStart contentAlignment for
                // this text. The same holds for the title.
                Text(
                    text = subtitle,
                    modifier = Modifier.align(Alignment.Center),
                    color = SoundsTheme.colors.text.primary,
                    style = SoundsTheme.typography.body1
                )
            }
        }
    }
}
