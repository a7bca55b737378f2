/*
 * Composition local giving StatsConfig, with default settings when no provider sets one.
 */
package app.impressions3

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

internal val statsConfigState: ProvidableCompositionLocal<StatsConfig> = compositionLocalOf {
    StatsConfig()
}
