package app.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The PamTypography that PamTheme.typography reads; the default scale unless a caller provides one.
 */
val LocalTypography: ProvidableCompositionLocal<PamTypography> = staticCompositionLocalOf { PamTypography() }
