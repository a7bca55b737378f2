package compose.ui.node

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

/**
 * Holds the tracked layer transform values so a change can be detected. The defaults are scale 1,
 * no translation or rotation, and camera distance 8.
 */
internal class LayerProperties {
    /**
     * The x translation of the layer.
     */
    var translationX = 0f

    /**
     * The y translation of the layer.
     */
    var translationY = 0f

    /**
     * The shadow elevation of the layer.
     */
    var shadowElevation = 0f

    /**
     * The rotation of this layer around the z axis.
     */
    var rotationZ = 0f

    /**
     * The rotation of this layer around the x axis.
     */
    var rotationX = 0f

    /**
     * The horizontal scale of the layer.
     */
    var scaleX = 1f

    /**
     * The vertical scale of the layer.
     */
    var scaleY = 1f

    /**
     * Camera distance for this layer.
     */
    var cameraDistance = 8f

    /**
     * The point about which the layer is rotated or scaled.
     */
    var transformOrigin = TransformOrigin.Center

    /**
     * Copies all values from [other].
     */
    fun copyFrom(other: LayerProperties) {
        // Keep copyFrom, updateFrom and hasSameValues in step. A field missing from one of them is
        // never copied, read or compared.
        scaleX = other.scaleX
        scaleY = other.scaleY
        translationX = other.translationX
        translationY = other.translationY
        shadowElevation = other.shadowElevation
        rotationZ = other.rotationZ
        rotationX = other.rotationX
        cameraDistance = other.cameraDistance
        transformOrigin = other.transformOrigin
    }

    /**
     * Updates this LayerProperties from the provided [scope]
     */
    fun updateFrom(
        scope: GraphicsLayerScope
    ) {
        // Reads only the nine values tracked here. Other values on scope are not recorded, so
        // changes to them go unnoticed.
        scaleX = scope.scaleX
        scaleY = scope.scaleY
        translationX = scope.translationX
        translationY = scope.translationY
        shadowElevation = scope.shadowElevation
        rotationZ = scope.rotationZ
        rotationX = scope.rotationX
        cameraDistance = scope.cameraDistance
        // hasSameValues compares floats with ==, so a NaN value never matches itself and always
        // reports a change.
        transformOrigin = scope.transformOrigin
    }

    /**
     * Whether this [LayerProperties] has the same values as [other]
     */
    fun hasSameValues(other: LayerProperties): Boolean =
        scaleX == other.scaleX &&
            scaleY == other.scaleY &&
            translationX == other.translationX &&
            translationY == other.translationY &&
            shadowElevation == other.shadowElevation &&
            rotationZ == other.rotationZ &&
            rotationX == other.rotationX &&
            cameraDistance == other.cameraDistance &&
            transformOrigin == other.transformOrigin
}
