package lazy.grid

/**
 * Calculates the grid slots sizes and positions based on the given [constraints] and configurations.
 */
interface LazyGridSlotsProvider {
    /**
     * Declared as an extension on Y0.d_2, so implementations call it with a Y0.d_2 receiver in
     * scope.
     */
    fun Y0.d_2.calculateSlots(constraints: Long): LazyGridSlots
}
