package app.draw

/** Updates its state based on some params */
interface ParamsUpdatable: DrawNode {
    /**
     * Refreshes state from the current density, size and layout direction.
     */
    fun updateParams(params: DensityProvider)
}
