package com.quarator.sounds.ui.view.stationpicker

import androidx.recyclerview.widget.RecyclerView
import app.navigation2.PositionSelector
import com.quarator.sounds.ui.view.widget.CentreSnappingLayoutManager
import kotlin.math.min

/**
 * Lays the station thumbnails out in a horizontal dial. The thumbnail nearest the centre of the
 * screen grows from thumbDiameter to selectedThumbDiameter as it approaches; when a scroll settles
 * the dial snaps that thumbnail to the centre, reports its position to the selection listener and
 * runs the scroll-finished action. The first layout scrolls to the listener's position.
 */
class DialLayoutManager(
    private val thumbnailPadding: Int,
    private val thumbDiameter: Int,
    private val selectedThumbDiameter: Int,
    screenWidth: Int,
    private val positionPadding: Int,
    private val dialPadding: Int,
    isTouchExplorationEnabled: () -> Boolean
) : CentreSnappingLayoutManager(screenWidth, thumbDiameter + 2 * thumbnailPadding, 0, isTouchExplorationEnabled) {

    private var onScrollFinished: (() -> Unit)? = null
    private var selectionListener: PositionSelector? = null

    fun setOnScrollFinished(action: (() -> Unit)?) {
        onScrollFinished = action
    }

    fun setSelectionListener(listener: PositionSelector?) {
        selectionListener = listener
    }

    override fun initialPosition(): Int = selectionListener?.getPosition() ?: 0

    override fun onCentreItemSettled(position: Int) {
        selectionListener?.setPosition(position)
        onScrollFinished?.invoke()
    }

    /**
     * Within one thumbnail's width of the centre the scale grows linearly to the selected size.
     */
    override fun scaleAt(distance: Int): Float {
        val maxScale = selectedThumbDiameter.toFloat() / thumbDiameter.coerceAtLeast(1)
        val reach = (thumbDiameter + 2 * thumbnailPadding).coerceAtLeast(1)
        return 1f + (maxScale - 1f) * (1f - min(distance, reach).toFloat() / reach)
    }

    override fun verticalPadding(view: RecyclerView): Pair<Int, Int> = Pair(dialPadding, positionPadding)
}
