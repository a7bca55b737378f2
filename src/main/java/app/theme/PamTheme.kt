/*
 * Gives composables the PamTypography currently provided through LocalTypography, readable only
 * during composition.
 */
package app.theme

import androidx.compose.runtime.Composable

object PamTheme {
    val typography: PamTypography
        @Composable get() = LocalTypography.current
}
