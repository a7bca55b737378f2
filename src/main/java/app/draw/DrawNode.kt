package app.draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

/** A modifier element that draws into a [ContentDrawScope]. */
interface DrawNode : Modifier.Element {
    /**
     * The receiver lets the node call drawContent() for wrapped content.
     */
    fun ContentDrawScope.draw()
}
