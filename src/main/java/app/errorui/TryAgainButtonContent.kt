/*
 * Supplies the icon and the label of a try-again button as two separate composables, both coloured
 * with the theme's primary text colour so they match when placed side by side.
 */
package app.errorui

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.theme.PamTheme
import app.ui.colors.SoundsTheme

/**
 * The icon of the try-again button; the label beside it carries the meaning.
 */
@Composable
internal fun TryAgainIcon() {
    Icon(
        painter = painterResource(R.drawable.ic_try_again),
        contentDescription = null,
        tint = SoundsTheme.colors.text.primary
    )
}

@Composable
internal fun TryAgainText() {
    // The colour comes from SoundsTheme while the text style comes from PamTheme.
    Text(
        text = stringResource(R.string.try_again),
        color = SoundsTheme.colors.text.primary,
        style = PamTheme.typography.button
    )
}
