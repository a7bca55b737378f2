/*
 * Builds a DialLayoutManager from station picker dimensions and the screen width, then attaches
 * the scroll-finished callback and the selection listener.
 */
package com.quarator.sounds.ui.view

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.stationpicker.DialLayoutManager
import app.navigation2.PositionSelector
import app.ui.LayoutManagerFactory
import com.quarator.sounds.util.isAccessibilityTouchExplorationEnabled
import com.quarator.sounds.util.screenWidth

class DialLayoutManagerFactory : LayoutManagerFactory {

    override fun create(context: Context, recyclerOnAction: (() -> Unit)?,
                        screenViewModel: PositionSelector?,
                        greenPageHeight: Int?): RecyclerView.LayoutManager =

        DialLayoutManager(
                context.resources.getDimensionPixelSize(R.dimen.station_picker_image_max_padding),
                context.resources.getDimensionPixelSize(R.dimen.station_picker_item_width),
                context.resources.getDimensionPixelSize(R.dimen.station_picker_recyclerview_height),
                context.screenWidth().toInt(),
                context.resources.getDimensionPixelSize(R.dimen.station_picker_recyclerview_top_padding),
                context.resources.getDimensionPixelSize(R.dimen.station_picker_recyclerview_bottom_padding),
                { context.isAccessibilityTouchExplorationEnabled() }).apply {
            // recyclerOnAction may be null and is passed through unchanged.
            setOnScrollFinished(recyclerOnAction)
            // The PositionSelector given as screenViewModel becomes the dial's selection listener.
            setSelectionListener(screenViewModel)
        }
}
