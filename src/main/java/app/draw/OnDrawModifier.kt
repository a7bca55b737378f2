package app.draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.node.DrawModifierNode

/**
 * A [Modifier.Node] that runs [onDraw] and then draws the content.
 *
 * @param onDraw The block of drawing commands
 */
class OnDrawModifier(private var onDraw: DrawScope.() -> Unit) : Modifier.Node(), DrawModifierNode {
    override fun ContentDrawScope.draw() {
        // The block draws first, so the content paints over it.
        onDraw(this)
        drawContent()
    }

    /**
     * Swaps the block in place and keeps the same node.
     */
    fun setOnDraw(onDraw: DrawScope.() -> Unit) { this.onDraw = onDraw }
}
