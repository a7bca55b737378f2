/*
 * Holds the dimension values that the theme provides through localDimens.
 */
package app.ui.colors

import androidx.compose.ui.unit.Dp

public data class SoundsDimens(
    val dividerHeight: Dp,
    val toolbarHeight: Dp,
    val toolbarIconPadding: Dp,
    val warningBannerIconPadding: Dp,
)
