package app.home.modules

import android.content.res.Resources
import android.view.LayoutInflater
import android.widget.TextView
import app.cells.CellLayoutProvider
import app.displayitem.DisplayItemViewModel
import app.image3.FetchedImage
import app.legacy.metadata.DisplayItemMetadata
import app.message.core.MessageHandler
import app.textlayout.NowPlayingArtwork
import app.textlayout.TextLayouterFactory
import result.LegacyResult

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
            journeyActionsBinder.bindJourneyActions(
                viewRefs = CTAHelperViewReferences.fromHolder(holder),
                messageHandler = messageHandler,
                metadata = it,
                statsContextProvider = StatsContextProviders.forDisplayItem(displayItemViewModel)
            )
        }

        textLayouterProvider?.let {
            it.createLayouter(holder.titleView, holder.subtitleView as TextView, holder.dateView as TextView)
                .renderOnPreDraw(holder.itemView)
        }
    }

    private fun bindImageComponent(holder: ScheduleViewHolder, displayItem: DisplayItemMetadata) {
        holder.ctaContainer?.let {
            val inflater = layoutInflater ?: LayoutInflater.from(it.context)
            cellLayoutProvider.inflateCellLayout(inflater, it, isLive = false)?.let { imageComponent ->
                holder.imageComponent = imageComponent
                loadArtwork(imageComponent, displayItem, holder.resources)
            }
        }
    }

    private fun loadArtwork(imageComponent: NowPlayingArtwork, displayItem: DisplayItemMetadata, resources: Resources) {
        val imageUrl = displayItem.displayItemImageUrl
        imageComponent.setImageUrl(imageUrl)

        val imageSize = resources.getDimensionPixelSize(R.dimen.artwork_max_width)
        displayItemViewModel.loadImage(imageSize, imageSize) { result ->
            if (!imageComponent.hasArtworkUrl(imageUrl)) return@loadImage

            if (result is LegacyResult.LegacySuccess<FetchedImage>) {
                val image = result.payload
                imageComponent.setArtwork(imageComponent.imageFactory.create(imageSize, resources, image.bitmap))
                if (image.fromCache) {
                    imageComponent.fadeInArtwork()
                } else {
                    imageComponent.setArtworkAlpha()
                }
            }
        }
    }
}
