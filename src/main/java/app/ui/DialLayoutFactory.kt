/*
 * Creates a DialLayoutManager for the station picker. It reads the normal and selected thumbnail
 * diameters and two dial paddings in pixels, together with the screen width.
 */
package app.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.util.screenWidth
import app.common2.isTouchExplorationEnabled
import app.navigation2.PositionSelector
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.stationpicker.DialLayoutManager

class DialLayoutFactory() : LayoutManagerFactory {
    override fun create(context: Context, onLayoutComplete: (() -> Unit)?,
                        selectedItemProvider: PositionSelector?,
                        itemCount: Int?): RecyclerView.LayoutManager {
        val screenWidth = context.screenWidth()
        val thumbDiameter = context.resources.getDimensionPixelSize(R.dimen.station_picker_station_thumbnail_diameter)
        val selectedThumbDiameter = context.resources.getDimensionPixelSize(R.dimen.station_picker_station_thumbnail_diameter_selected)
        val dialPadding = context.resources.getDimensionPixelSize(R.dimen.station_picker_dial_padding)
        val dialPosition = context.resources.getDimensionPixelSize(R.dimen.station_picker_dial_position_item_padding)
        val dialThumbnail = context.resources.getDimensionPixelSize(R.dimen.station_picker_dial_thumbnail_item_padding)

        // The constructor order differs from the order the values are read above: the thumbnail
        // item padding comes first and the dial padding comes sixth. Touch exploration is passed
        // as a lambda, so it is evaluated when called, not at creation.
        return DialLayoutManager(
            dialThumbnail,
            thumbDiameter,
            selectedThumbDiameter,
            screenWidth,
            dialPosition,
            dialPadding,
            { context.isTouchExplorationEnabled }).apply {
            // Both arguments may be null because the factory contract makes them optional. The
            // layout-complete callback becomes the scroll-finished listener, and the position
            // selector becomes the selection listener.
            setOnScrollFinished(onLayoutComplete)
            setSelectionListener(selectedItemProvider)
        }
    }
}
