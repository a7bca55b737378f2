package lazy.grid

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density

/**
 * Calculates the grid slots sizes and positions based on the given [constraints] and configurations.
 */
interface LazyGridSlotsProvider {
    /**
     * Declared as an extension on Density, so implementations call it with a Density receiver in
     * scope.
     */
    fun Density.calculateSlots(constraints: Constraints): LazyGridSlots
}
