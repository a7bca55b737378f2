/*
 * Writes a child's weight and fill flag into row/column parent data.
 */
package compose.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ParentDataModifierNode
import androidx.compose.ui.unit.Density

class LayoutWeightNode(private var weight: Float, private var fill: Boolean) :
    Modifier.Node(), ParentDataModifierNode {

    /**
     * Reuses incoming RowColumnParentData when present, otherwise creates one, and overwrites only
     * weight and fill.
     */
    override fun Density.modifyParentData(parentData: Any?): RowColumnParentData =
        (parentData as? RowColumnParentData ?: RowColumnParentData()).also {
            it.weight = weight
            it.fill = fill
        }

    fun setFill(fill: Boolean) {
        this.fill = fill
    }

    fun setWeight(weight: Float) {
        this.weight = weight
    }
}
