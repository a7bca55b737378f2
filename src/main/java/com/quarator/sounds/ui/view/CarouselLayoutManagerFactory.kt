/*
 * Builds a CarouselLayoutManager from the device screen width and station cell dimension and
 * integer resources. Only the context and screenViewModel reach the manager.
 */
package com.quarator.sounds.ui.view

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.schedule.CarouselLayoutManager
import app.navigation2.PositionSelector
import app.ui.LayoutManagerFactory
import com.quarator.sounds.util.isAccessibilityTouchExplorationEnabled
import com.quarator.sounds.util.screenWidth

class CarouselLayoutManagerFactory : LayoutManagerFactory {

    override fun create(context: Context, recyclerOnAction: (() -> Unit)?,
        screenViewModel: PositionSelector?,
        greenPageHeight: Int?): RecyclerView.LayoutManager {


        // The screen width is truncated to whole pixels.
        val screenWidth = context.screenWidth().toInt()
        val horizontalMargin = context.resources.getDimensionPixelSize(R.dimen.station_cell_horizontal_margin)
        val cellWidth = context.resources.getDimensionPixelSize(R.dimen.station_cell_width)
        val viewHeight = context.resources.getDimensionPixelSize(R.dimen.station_selector_picker_height)
        val minBorderSize = context.resources.getDimensionPixelSize(R.dimen.station_image_padding)
        val verticalMargin = context.resources.getDimensionPixelSize(R.dimen.station_cell_margin)
        val zoomDurationSpeedMultiplier = context.resources.getInteger(R.integer.station_cell_zoom_speed)
        // This is a lambda, so the manager reads the accessibility state each time it calls it
        // rather than once at creation.
        val isVoiceOverActive = { context.isAccessibilityTouchExplorationEnabled() }

        // Arguments are positional and most are pixel ints, so swapping two would still compile
        // but mis-size the carousel.
        return CarouselLayoutManager(
            screenWidth,
            horizontalMargin,
            cellWidth,
            viewHeight,
            screenViewModel,
            minBorderSize,
            verticalMargin,
            zoomDurationSpeedMultiplier,
            isVoiceOverActive)
    }
}
