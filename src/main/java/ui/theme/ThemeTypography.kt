package ui.theme

import androidx.compose.material.Typography

/**
 * AuthtoolkitAndroidTheme passes this value on as its typography argument.
 */
val typography: Typography = Typography()
