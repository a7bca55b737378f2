/*
 * Binds a container view model into a schedule cell. bind first inflates the image component into
 * the call-to-action container and starts the artwork fetch. It then sets the three titles with no
 * start time, resets background and progress, wires the tap through the click binder, and finally
 * lays the text out if a layouter factory was given.
 */
package app.home.modules

import android.content.res.Resources
import android.view.LayoutInflater
import app.cells.CellLayoutProvider
import app.container4.ContainerItemViewModel
import app.message.core.MessageHandler
import app.textlayout.NowPlayingArtwork
import app.textlayout.TextLayouterFactory
import com.quarator.sounds.legacymetadata.ContainerMetadata

/**
 * Binds one container (brand, series, collection) view model into a cell: titles, artwork and the
 * tap that opens the container page.
 */
class ContainerCellBinder(
    private val containerViewModel: ContainerItemViewModel,
    private val messageHandler: MessageHandler,
    private val textLayouterProvider: TextLayouterFactory?,
    private val cellLayoutProvider: CellLayoutProvider,
    private val layoutInflater: LayoutInflater? = null,
    private val cellViewUpdater: CellViewUpdater = CellViewUpdater(),
    private val itemClickBinder: ItemClickBinder = ItemClickBinder()
) : CellBinder<ScheduleViewHolder> {

    override fun bind(holder: ScheduleViewHolder) {
        val metadata = containerViewModel.containerMetadata

        // With no call-to-action container, or no layout from the provider, no image component is
        // made and no artwork is requested.
        bindImageComponent(holder, metadata)

        cellViewUpdater.setTitles(holder,
            primaryTitle = metadata.primaryTitle,
            secondaryTitle = metadata.secondaryTitle,
            tertiaryTitle = metadata.tertiaryTitle,
            startTimeLabel = null)
        cellViewUpdater.setDefaultBackground(holder)
        cellViewUpdater.hideProgress(holder)

        // The stats context is passed as a lambda rather than built here, so bind itself never
        // computes it.
        itemClickBinder.bindClick(
            viewRefs = CTAHelperViewReferences.fromHolder(holder),
            messageHandler = messageHandler,
            metadata = metadata,
            statsContextProvider = { containerViewModel.buildStatsContext() }
        )

        // Skipped when the factory is null, as ContainerHeaderBinder passes. layOutTitles also
        // does nothing when the subtitle or date view is missing.
        textLayouterProvider?.layOutTitles(holder)
    }

    private fun bindImageComponent(holder: ScheduleViewHolder, metadata: ContainerMetadata) {
        holder.inflateImageComponent(cellLayoutProvider, layoutInflater)?.let { imageComponent ->
            loadArtwork(imageComponent, metadata, holder.resources)
        }
    }

    private fun loadArtwork(imageComponent: NowPlayingArtwork, metadata: ContainerMetadata, resources: Resources) {
        val imageUrl = metadata.containerImageUrl
        // The url is stored on the component before the fetch, so showFetchedImage can compare it
        // against the url captured here.
        imageComponent.setImageUrl(imageUrl)

        // One pixel size serves as both width and height of the request and again when the artwork
        // is built.
        val imageSize = resources.getDimensionPixelSize(R.dimen.artwork_max_width)
        // A result for a component that was rebound to another container meanwhile is dropped.
        containerViewModel.loadImage(imageSize, imageSize, metadata) { result ->
            imageComponent.showFetchedImage(imageUrl, imageSize, resources, result)
        }
    }
}
