package app.impressions3

import app.errorui.ImpressionCoordinates

object ViewabilityChecker {
    
    /**
     * Determines whether at least half of the target view is visible
     */
    internal fun isHalfVisible(coordinates: ImpressionCoordinates): Boolean {
        val viewArea = coordinates.run { totalHeight * totalWidth }
        val visibleArea = coordinates.run { visibleHeight * visibleWidth }

        // Exactly half passes: 100x200 with 100x100 visible gives 10000 >= 10000. A zero-area view
        // always passes.
        return visibleArea >= viewArea / 2f
    }
}
