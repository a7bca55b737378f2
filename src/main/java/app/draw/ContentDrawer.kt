/*
 * A draw modifier node that also exposes a call to draw content.
 */
package app.draw

import androidx.compose.ui.node.DrawModifierNode

public interface ContentDrawer : DrawModifierNode {
    public fun drawContent()
}
