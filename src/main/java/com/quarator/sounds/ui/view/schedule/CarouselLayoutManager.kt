package com.quarator.sounds.ui.view.schedule

import app.navigation2.PositionSelector
import com.quarator.sounds.ui.view.widget.CentreSnappingLayoutManager
import kotlin.math.min

/**
 * A horizontal carousel whose item in the centre of the screen is shown at full size while the
 * others shrink towards smallItemWidth. When a scroll settles more than snappingMargin away from
 * the centre, the carousel snaps the nearest item there; then that item's position goes to the
 * selected item provider. The first layout scrolls to the provider's position.
 */
class CarouselLayoutManager(
    screenWidth: Int,
    private val expandingWidth: Int,
    private val widgetWidth: Int,
    private val gap: Int,
    private val selectedItemProvider: PositionSelector?,
    snappingMargin: Int,
    private val smallItemWidth: Int,
    private val sliceCount: Int,
    isTouchExplorationEnabled: () -> Boolean
) : CentreSnappingLayoutManager(screenWidth, expandingWidth, snappingMargin, isTouchExplorationEnabled) {

    override fun initialPosition(): Int = selectedItemProvider?.getPosition() ?: 0

    override fun onCentreItemSettled(position: Int) {
        selectedItemProvider?.setPosition(position)
    }

    /**
     * One slice of the widget plus the gap is how far from the centre an item reaches its smallest
     * size.
     */
    override fun scaleAt(distance: Int): Float {
        val minScale = smallItemWidth.toFloat() / expandingWidth.coerceAtLeast(1)
        val reach = (widgetWidth / sliceCount.coerceAtLeast(1) + gap).coerceAtLeast(1)
        return 1f - (1f - minScale) * (min(distance, reach).toFloat() / reach)
    }
}
