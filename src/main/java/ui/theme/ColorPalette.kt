package ui.theme

import p0.w0_2

/**
 * These four values feed the colour scheme built in AuthToolkitTheme.
 */
val primary = w0_2.d(0xFF0071F1)
val error = w0_2.d(0xFFE51854)
val secondary = w0_2.d(0xFFB0B2B4)
val primaryVariant = w0_2.d(0xFF73B5FF)
