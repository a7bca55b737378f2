/*
 * Decides whether dragging is allowed by calling three lambdas on each check, so the answer
 * follows current state.
 */
package app.library

class InteractionPolicy(
    private val isTablet: () -> Boolean,
    private val isAccessibilityTouchExplorationEnabled: () -> Boolean,
    private val isEditModeActive: () -> Boolean
) {
    fun isDragAllowed(): Boolean {
        // A phone with touch exploration on returns false, because every lambda must be false to
        // allow a drag.
        return !isTablet() && !isAccessibilityTouchExplorationEnabled() && !isEditModeActive()
    }
}
