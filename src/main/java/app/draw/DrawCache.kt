package app.draw

import androidx.compose.ui.graphics.drawscope.ContentDrawScope

/**
 * The draw block a [DensityDelegate] built, kept until the delegate builds another.
 */
class DrawCache(val block: ContentDrawScope.() -> Unit)
