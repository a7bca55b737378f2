/*
 * Implements Density by forwarding density, font scale, size and layout direction to a replaceable
 * provider, which is DefaultDensity until set. It also keeps the most recent DrawCache built from
 * a drawing block.
 */
package app.draw

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class DensityDelegate : Density {
    var densityProvider: DensityProvider = DefaultDensity
    var cache: DrawCache? = null

    /**
     * Each call replaces the stored cache.
     */
    fun createCache(block: ContentDrawScope.() -> Unit): DrawCache {
        cache = DrawCache(block)
        return cache as DrawCache
    }

    override val density: Float
        get() = densityProvider.density.density

    override val fontScale: Float
        get() = densityProvider.density.fontScale

    val size: Size
        get() = densityProvider.size

    val layoutDirection: LayoutDirection
        get() = densityProvider.layoutDirection
}
