/*
 * Represents a group node in a vector image tree. It holds child FlagsItem nodes, a transform
 * built from pivot, rotation, scale and translation, and an optional clip path. Property setters
 * only mark the matrix or clip as dirty and call invalidate(). draw rebuilds whichever is dirty,
 * applies both inside a canvas save/restore pair and draws the children in list order. The group
 * also derives one tint color from its children as they are inserted or report changes through
 * ChildChangeListener, which forwards each change to this group's own invalidateListener so
 * notifications climb toward the root.
 */
package ui.vector

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope

class VectorGroup : FlagsItem() {

    /**
     * Children draw in list order, so later ones paint over earlier ones.
     */
    private val children: MutableList<FlagsItem> = mutableListOf()

    var name: String = ""
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Each transform setter only marks the matrix dirty, so draw rebuilds it once however many
     * properties changed between draws.
     */
    var rotation: Float = 0f
        set(value) {
            field = value
            matrixDirty = true
            invalidate()
        }

    var pivotX: Float = 0f
        set(value) {
            field = value
            matrixDirty = true
            invalidate()
        }

    var pivotY: Float = 0f
        set(value) {
            field = value
            matrixDirty = true
            invalidate()
        }

    var scaleX: Float = 1.0f
        set(value) {
            field = value
            matrixDirty = true
            invalidate()
        }

    var scaleY: Float = 1.0f
        set(value) {
            field = value
            matrixDirty = true
            invalidate()
        }

    var translationX: Float = 0.0f
        set(value) {
            field = value
            matrixDirty = true
            invalidate()
        }

    var translationY: Float = 0f
        set(value) {
            field = value
            matrixDirty = true
            invalidate()
        }

    private var matrix: Matrix? = null
    /**
     * An empty list means no clipping: draw skips the clip even when a Path was built earlier.
     */
    var clipPathData: List<PathNode> = VectorUtils.emptyNodes()
        set(value) {
            field = value
            clipPathDirty = true
            invalidate()
        }

    private var clipPath: Path? = null
    /**
     * Both flags start dirty, so the first draw builds the matrix and, when clip data is present,
     * the clip path.
     */
    private var matrixDirty = true
    private var clipPathDirty = true
    private val childListener = ChildChangeListener()
    override var invalidateListener: ((FlagsItem) -> Unit)? = null
    /**
     * Only disableTint writes this, and always false, so once tinting is disabled it stays
     * disabled.
     */
    private var tintEnabled: Boolean = true

    /**
     * Here Color.Unspecified means no color adopted yet; the first other color seen becomes the group's
     * tint.
     */
    private var tintColor: Color = Color.Unspecified

    fun getChildCount() = children.size

    fun isTintEnabled(): Boolean = tintEnabled

    private val hasClipPathData: Boolean
        get() = clipPathData.isNotEmpty()

    override fun draw(target: DrawScope) {
        if (matrixDirty) {
            updateMatrix()
            matrixDirty = false
        }

        if (clipPathDirty) {
            updateClipPath()
            clipPathDirty = false
        }

        val drawTransform = target.drawContext
        // The size is captured so it can be put back after the children draw, while the canvas
        // save and restore undo the matrix and clip.
        val savedSize = drawTransform.size
        drawTransform.canvas.save()

        val transformer = drawTransform.transform
        matrix?.let {
            transformer.transform(it)
        }
        val clipPath = this.clipPath
        if (hasClipPathData && clipPath != null) {
            transformer.clipPath(clipPath)
        }

        val size = children.size
        for (i in 0 until size) {
            val node = children[i]

            node.draw(target)
        }

        drawTransform.canvas.restore()
        drawTransform.size = savedSize
    }

    /**
     * An index inside the list replaces that child instead of shifting the rest, and an index at
     * or past the end appends; for example, with 2 children insertChild(5, x) puts x at position
     * 2.
     */
    fun insertChild(index: Int, instance: FlagsItem) {
        if (index < getChildCount()) {
            children[index] = instance
        } else {
            children.add(instance)
        }
        updateTintFromChild(instance)
        // From now on, changes the child reports re-run the tint check and are passed up through
        // this group.
        instance.invalidateListener = childListener
        invalidate()
    }

    fun getTintColor(): Color = tintColor

    private fun disableTint() {
        tintEnabled = false
        tintColor = Color.Unspecified
    }

    /**
     * A null brush leaves the tint unchanged; any brush that is not a SolidColor disables it.
     */
    private fun updateTintFromBrush(brush: Brush?) {
        if (!tintEnabled) return
        if (brush != null) {
            if (brush is SolidColor) {
                updateTintColor(brush.value)
            } else {
                disableTint()
            }
        }
    }

    /**
     * The first color that is not Unspecified becomes the tint, and a later different color
     * disables tinting: red then red keeps red, while red then blue disables it and resets the
     * color to Unspecified.
     */
    private fun updateTintColor(color: Color) {
        if (!tintEnabled) return
        if (color != Color.Unspecified) {
            if (tintColor == Color.Unspecified) {
                tintColor = color
            } else if (!VectorUtils.colorsEqual(tintColor, color)) {
                disableTint()
            }
        }
    }

    private fun updateTintFromChild(node: FlagsItem) {
        if (node is VectorPath) {
            updateTintFromBrush(node.fill)
            updateTintFromBrush(node.stroke)
        } else if ((node is VectorGroup)) {

            // A nested group passes its tint up only while both groups allow tinting; an enabled
            // child whose tint is still Unspecified changes nothing here.
            if (node.isTintEnabled() && this.tintEnabled) {
                updateTintColor(node.getTintColor())
            } else {
                disableTint()
            }
        }
    }

    private fun updateClipPath() {
        if (hasClipPathData) {
            // The Path is created once and then handed to PathNodes.toPath on each rebuild.
            val path = this.clipPath ?: run {
                val createdPath = Path()
                clipPath = createdPath
                createdPath
            }
            PathNodes.toPath(clipPathData, path)
        }
    }

    private fun updateMatrix() {
        // An existing matrix is reset, otherwise a new one is created
        val matrix = this.matrix?.also { it.reset() } ?: run {
            Matrix().also {
                this.matrix = it
            }
        }
        // For points, the last call applies first: the pivot moves to the origin, then scaling,
        // rotation, and a move back plus the translation; with zero translation and pivot (10,
        // 10), a 90-degree rotation leaves (10, 10) in place.
        matrix.translate(pivotX + translationX, pivotY + translationY)
        matrix.rotateZ(rotation)
        matrix.scale(scaleX, scaleY, 1f)
        matrix.translate(-pivotX, -pivotY)
    }

    /**
     * It is an inner class so it can reach this group's tint state and listener; insertChild gives
     * every child the same instance.
     */
    inner class ChildChangeListener : (FlagsItem) -> Unit {
        override fun invoke(node: FlagsItem) {
            updateTintFromChild(node)
            this@VectorGroup.invalidateListener?.invoke(node)
        }
    }

    override fun toString(): String {
        val result = StringBuilder()
        result.append("VGroup: ").append(name)
        val size = getChildCount()
        for (i in 0 until size) {
            val child = children[i]
            // Each child gets a leading tab and a trailing newline, so the first child follows the
            // name on the same line.
            result.append("\t").append(child.toString()).append("\n")
        }
        return result.toString()
    }
}
