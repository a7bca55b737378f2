/*
 * Exposes padding as Float edges, with start and end depending on layout direction.
 */
package compose.layout

import androidx.compose.ui.unit.LayoutDirection

interface PaddingValues {
    fun calculateStart(layoutDirection: LayoutDirection): Float
    fun calculateEnd(layoutDirection: LayoutDirection): Float
    fun calculateTop(): Float
    fun calculateBottom(): Float
}
