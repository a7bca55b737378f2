package app.foryou

/** Graphics layer block for the header item, driven by two float states. */
internal class GraphicsLayerBlock(
    private val scaleState: W.b1_2<Float>,
    private val alphaState: W.b1_2<Float>
) : (androidx.compose.ui.graphics.GraphicsLayerScope) -> Unit {

    /**
     * Both values are read inside the layer block, so changes update the layer without
     * recomposing.
     */
    override fun invoke(layerScope: androidx.compose.ui.graphics.GraphicsLayerScope) {
        layerScope.h(scaleState.value)
        layerScope.c(alphaState.value)
    }
}
