/*
 * CompositionLocal sharing a cached set of SetItem values; null unless a provider supplies one.
 */
package app.sets

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

val cachedSets: ProvidableCompositionLocal<Set<SetItem>?> = staticCompositionLocalOf { null }
