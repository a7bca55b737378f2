/*
 * Compact width gives 56dp toolbars, no toolbar icon padding and 12dp banner icon padding;
 * otherwise these are 64, 16 and 4.
 */
package app.ui.colors

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

@Composable
public fun createDimens(isCompact: Boolean): SoundsDimens = SoundsDimens(
    dividerHeight = 1.dp,
    toolbarHeight = (if (isCompact) 56 else 64).dp,
    toolbarIconPadding = (if (isCompact) 0 else 16).dp,
    warningBannerIconPadding = (if (isCompact) 12 else 4).dp
)
