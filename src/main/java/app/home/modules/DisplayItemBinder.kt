/*
 * Fills a schedule cell from a display item view model, in the same order as the container binder.
 * When the view model has no display item, bind returns before touching the holder. Otherwise it
 * inflates the image component and requests artwork, sets the titles without a start time, and
 * resets background and progress. Journey actions are bound for the wrapped item, and text layout
 * runs last, only when a layouter factory exists.
 */
package app.home.modules

import android.content.res.Resources
import android.view.LayoutInflater
import app.cells.CellLayoutProvider
import app.displayitem.DisplayItemViewModel
import app.legacy.metadata.DisplayItemMetadata
import app.message.core.MessageHandler
import app.textlayout.NowPlayingArtwork
import app.textlayout.TextLayouterFactory

/**
 * Binds a display item: its own titles and image, and a tap that opens the item it wraps. A
 * display item that wraps nothing shows its titles and image only.
 */
class DisplayItemBinder(
    private val displayItemViewModel: DisplayItemViewModel,
    private val messageHandler: MessageHandler,
    private val textLayouterProvider: TextLayouterFactory?,
    private val cellLayoutProvider: CellLayoutProvider,
    private val layoutInflater: LayoutInflater? = null,
    private val cellViewUpdater: CellViewUpdater = CellViewUpdater(),
    private val journeyActionsBinder: JourneyActionsBinder = JourneyActionsBinder()
) : CellBinder<ScheduleViewHolder> {

    override fun bind(holder: ScheduleViewHolder) {
        // Because nothing is reset on this early return, a reused holder keeps whatever an earlier
        // bind set on it.
        val displayItem = displayItemViewModel.displayItem ?: return

        bindImageComponent(holder, displayItem)

        cellViewUpdater.setTitles(holder,
            primaryTitle = displayItem.primaryTitle,
            secondaryTitle = displayItem.secondaryTitle,
            tertiaryTitle = displayItem.tertiaryTitle,
            startTimeLabel = null)
        cellViewUpdater.setDefaultBackground(holder)
        cellViewUpdater.hideProgress(holder)

        displayItem.item?.let {
            // The stats context comes from the display item's view model, not from the wrapped
            // item that the tap opens.
            journeyActionsBinder.bindJourneyActions(
                viewRefs = CTAHelperViewReferences.fromHolder(holder),
                messageHandler = messageHandler,
                metadata = it,
                statsContextProvider = StatsContextProviders.forDisplayItem(displayItemViewModel)
            )
        }

        // A null factory skips layout, and so do a missing subtitle or date view.
        textLayouterProvider?.layOutTitles(holder)
    }

    private fun bindImageComponent(holder: ScheduleViewHolder, displayItem: DisplayItemMetadata) {
        holder.inflateImageComponent(cellLayoutProvider, layoutInflater)?.let { imageComponent ->
            loadArtwork(imageComponent, displayItem, holder.resources)
        }
    }

    private fun loadArtwork(imageComponent: NowPlayingArtwork, displayItem: DisplayItemMetadata, resources: Resources) {
        val imageUrl = displayItem.displayItemImageUrl
        imageComponent.setImageUrl(imageUrl)

        // The same size is used for both dimensions of the request and for building the artwork.
        val imageSize = resources.getDimensionPixelSize(R.dimen.artwork_max_width)
        // No metadata is passed here, unlike the container binder. The captured url still makes
        // showFetchedImage drop results for a component rebound to another url.
        displayItemViewModel.loadImage(imageSize, imageSize) { result ->
            imageComponent.showFetchedImage(imageUrl, imageSize, resources, result)
        }
    }
}
