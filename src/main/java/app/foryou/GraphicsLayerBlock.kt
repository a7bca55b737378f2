package app.foryou

/** Graphics layer block for a For You item (header, card or billboard), driven by two float states. */
internal class GraphicsLayerBlock(
    private val scaleState: androidx.compose.runtime.State<Float>,
    private val alphaState: androidx.compose.runtime.State<Float>
) : (androidx.compose.ui.graphics.GraphicsLayerScope) -> Unit {

    /**
     * Both values are read inside the layer block, so changes update the layer without
     * recomposing.
     */
    override fun invoke(layerScope: androidx.compose.ui.graphics.GraphicsLayerScope) {
        layerScope.scaleX = scaleState.value
        layerScope.scaleY = scaleState.value
        layerScope.alpha = alphaState.value
    }
}
