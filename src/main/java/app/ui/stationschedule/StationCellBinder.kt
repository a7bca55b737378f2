/*
 * Binds one station item to a carousel cell: it requests the station image at a fixed pixel size,
 * swaps a freshly inflated artwork view into the holder once the image arrives, wires the press
 * callback, and sets the cell's accessibility action label and spoken title.
 */
package app.ui.stationschedule

import android.view.LayoutInflater
import app.cells.CellLayoutProvider
import app.container4.StationModuleItem
import app.home.modules.CellBinder
import app.image3.FetchedImage
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import com.quarator.sounds.R

internal class StationCellBinder(
    private val viewModel: StationModuleItem,
    private val cellLayoutProvider: CellLayoutProvider,
    private val callback: (Int) -> Unit
) : CellBinder<StationScheduleViewHolder> {

    override fun bind(holder: StationScheduleViewHolder) {
        val imageSize = holder.resources.getDimensionPixelSize(
            R.dimen.in_progress_now_playing_cell_image_size
        )
        viewModel.loadStationImage(imageSize) {
            bindImage(holder, it, imageSize)
        }
        // bindingAdapterPosition is read when the click happens, not at bind time, so a press
        // reports the item's current position, or RecyclerView.NO_POSITION if the holder no longer
        // has one.
        holder.itemView.setOnClickListener {
            callback.invoke(
                holder.bindingAdapterPosition
            )
        }
        val description =
            holder.resources.getString(R.string.accessibility_date_picker_cell_description)
        val accessibilityDelegateCompat = AccessibilityDelegateBuilder()
            .setActionLabel(description).build()
        holder.imageContainer.accessibilityDelegate =
            accessibilityDelegateCompat
        holder.imageContainer.contentDescription = viewModel.stationTitle
    }

    private fun bindImage(
        holder: StationScheduleViewHolder,
        fetchedImage: FetchedImage,
        imageSize: Int
    ) {
        val layoutInflater = LayoutInflater.from(holder.imageContainer.context)
        val cellView = cellLayoutProvider.inflateCellLayout(
            layoutInflater,
            holder.imageContainer,
            false
        )
        // A null inflation leaves the holder's current cell view and artwork untouched.
        if (cellView != null) {
            holder.setCellView(cellView)
            cellView.setArtwork(
                cellView.imageFactory.create(
                    imageSize,
                    holder.resources, fetchedImage.bitmap
                )
            )
            // Freshly fetched images fade in; cached ones skip the animation via setArtworkAlpha.
            if (!fetchedImage.fromCache) {
                cellView.fadeInArtwork()
            } else {
                cellView.setArtworkAlpha()
            }
        }
    }
}
