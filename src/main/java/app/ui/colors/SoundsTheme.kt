/*
 * Gives composables one accessor for each themed value. Each getter returns the current value of
 * its composition local, which throws when no enclosing provider such as SoundsTheme or
 * SoundsThemeDarkModeEnforced has set it.
 */
package app.ui.colors

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import coil.ImageLoader

public object SoundsTheme {
    public val colors: SoundsColors
        @Composable
        @ReadOnlyComposable
        get() = localColors.current

    public val dimens: SoundsDimens
        @Composable
        @ReadOnlyComposable
        get() = localDimens.current

    public val imageLoader: ImageLoader
        @Composable
        @ReadOnlyComposable
        get() = localImageLoader.current

    public val typography: SoundsTypography
        @Composable
        @ReadOnlyComposable
        get() = localTypography.current
}
