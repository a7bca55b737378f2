/*
 * Binds one station cell of the schedule carousel. It asks the view model for the station image at
 * the cell-width pixel size. When the image is delivered, it inflates a cell layout into the
 * holder's image container and draws the artwork there. Taps report the holder's current layout
 * position through the callback, and the image container gets an action label and the station
 * title for accessibility. Cached artwork is shown with its alpha set straight away, while freshly
 * fetched artwork fades in.
 */
package com.quarator.sounds.ui.view.schedule

import android.view.LayoutInflater
import com.quarator.sounds.R
import app.image3.FetchedImage
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import app.home.modules.CellBinder
import app.ui.stationschedule.StationScheduleViewHolder
import app.cells.CellLayoutProvider
import com.quarator.sounds.ui.viewmodel.StationScheduleViewModel

internal class StationScheduleRecyclerCellViewBinder(
    private val stationScheduleViewModel: StationScheduleViewModel,
    private val cellLayoutProvider: CellLayoutProvider,
    private val stationPressedCallback: (Int) -> Unit) : CellBinder<StationScheduleViewHolder> {
    override fun bind(holder: StationScheduleViewHolder) {
        // The same pixel size is used both to request the image and to create the drawn artwork,
        // so the two match.
        val imageSize = holder.resources.getDimensionPixelSize(R.dimen.station_cell_width)
        // bindCell runs only from this callback, so the cell layout is inflated only once an image
        // has been delivered.
        stationScheduleViewModel.loadStationImage(imageSize) { fetchedImage ->
            bindCell(holder, fetchedImage, imageSize)
        }

        // The position is read when the click happens rather than at bind time, so it reflects
        // where the holder sits at the moment of the tap.
        holder.itemView.setOnClickListener { stationPressedCallback(holder.getLayoutPosition()) }

        val stationPickerAction = holder.resources.getString(R.string.station_picker_action)
        val accessibilityDelegateBuilder = AccessibilityDelegateBuilder()
        accessibilityDelegateBuilder.setActionLabel(stationPickerAction)
        val accessibilityDelegate = accessibilityDelegateBuilder.build()
        holder.imageContainer.accessibilityDelegate = accessibilityDelegate

        holder.imageContainer.contentDescription = stationScheduleViewModel.stationTitle
    }

    private fun bindCell(viewHolder: StationScheduleViewHolder, image: FetchedImage, imageSize: Int) {
        // The image goes into the holder's image container.
        viewHolder.imageContainer.let { cell ->

            val inflater = LayoutInflater.from(cell.context)
            // If inflation returns null, the safe-call chain skips both setCellView and the
            // artwork steps.
            cellLayoutProvider.inflateCellLayout(inflater, cell, false)?.also {
                // Add the inflated variant to the viewHolder
                viewHolder.setCellView(it)
            }?.apply {
                // Draw the image at the cell's size
                setArtwork(
                    imageFactory.create(
                        imageSize,
                        viewHolder.resources,
                        image.bitmap
                    )
                )

                // Cached images skip the fade animation.
                if (image.fromCache) {
                    setArtworkAlpha()
                } else {
                    fadeInArtwork()
                }
            }
        }
    }
}
