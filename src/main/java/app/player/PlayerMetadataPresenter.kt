/*
 * Keeps a player header view in step with the full-player view model by setting titles, a
 * formatted content description, programme and station artwork, and click handlers that log and
 * then forward navigation messages through the message marshal. start registers listeners for
 * playback state and error changes, then binds the view once. Each later state change reruns
 * updateMetadata, and each playback error swaps in a loading title for fatal errors or a
 * placeholder title for recoverable ones. stop unregisters both listeners.
 */
package app.player

import app.container4.FullPlayerViewModel
import app.legacy.metadata.isCollection
import app.message.core.MessageMarshal
import app.player.controls.MetadataFormatter
import app.player.controls.MetadataTitleFormatter
import app.player.controls.PlayableMetadataFormatter
import app.player.controls.PlayerHeaderView
import app.player.controls.PlayerTitlesView
import app.playback.model.PlaybackError
import com.quarator.sounds.statscore.Click
import result.LegacyResult

class PlayerMetadataPresenter(
    private val viewModel: FullPlayerViewModel,
    private val metadataView: PlayerHeaderView,
    private val viewSpecification: PlayerMetadataPresenter.PlayerMetadataViewSpecification,
    private val messageMarshal: MessageMarshal) {

    /**
     * Kept as a field so stop can pass removeListener the same instance that start passed to
     * addListener.
     */
    private val metadataChangeListener = { _: Unit -> updateMetadata() }
    private val playbackErrorListener : (PlaybackError) -> Unit = { error: PlaybackError ->
        when (error) {
            is PlaybackError.FatalError -> metadataView.showLoadingTitle()
            is PlaybackError.RecoverableError -> metadataView.showPlaceholderTitle()
        }
    }

    /**
     * A new formatter is picked on every metadata update, so a change to isLiveMetadata takes
     * effect on the next update.
     */
    private fun createMetadataFormatter(): MetadataTitleFormatter =
            when (viewModel.isLiveMetadata) {
                true -> MetadataFormatter()
                false -> PlayableMetadataFormatter()
            }

    private fun observeArtwork() {
        // The one artworkPixelSize is used for both width and height, so the request is square; a
        // failure shows the placeholder programme image.
        viewModel.loadImage(viewSpecification.artworkPixelSize, viewSpecification.artworkPixelSize) { result ->
            when (result) {
                is LegacyResult.LegacySuccess -> metadataView.setProgrammeImage(result.payload.bitmap)
                is LegacyResult.LegacyFailure -> metadataView.showPlaceholderProgrammeImage()
            }
        }
    }

    private fun observeStationArtwork() {
        viewModel.loadStationImage(viewSpecification.stationArtworkPixelSize) { result ->
            when (result) {
                is LegacyResult.LegacySuccess -> metadataView.setArtwork(result.payload.bitmap)
                is LegacyResult.LegacyFailure -> metadataView.showPlaceholderArtwork()
            }
        }
    }

    private fun onScheduleClicked() {
        viewModel.logClick(Click.STATION_SCHEDULE)
        // The click is logged even when no args can be built, and navigation happens only if the
        // args are non-null.
        viewModel.buildPlayableDetailArgs()?.let {
            messageMarshal.handleMessage(it)
        }
    }

    private fun onContainerClicked() {
        // Without a container id the tap does nothing.
        viewModel.queueSource.containerId?.let { messageMarshal.handleMessage(viewModel.createContainerDetailsContext(it)) }
    }

    private fun onShowClicked() {
        viewModel.logOpenEpisodeDetail()
        viewModel.buildPlayableArgs()?.let { messageMarshal.handleMessage(it) }
    }

    /**
     * Fills only the middle two title slots with null at both ends, which replaces the four titles
     * that updateMetadata set just before.
     */
    private fun showTitles() =
        viewModel.currentMetadata?.let {
            metadataView.setTitles(null, it.primaryTitle, it.secondaryTitle, null)
        }

    private fun bindPlayableView(view: PlayerTitlesView) {
        // A queue title is required for any of the queue binding; without one, both the queue
        // title and the count are hidden.
        viewModel.queueSource.title?.let { queueTitle ->
            showTitles()
            view.setPlayQueueTitle(queueTitle)
            view.showPlayQueueTitle()
            view.setPlayQueueClickListener {
                viewModel.logOpenContainerPage()
                onContainerClicked()
            }
            view.setPlayQueueCountLabel(viewModel.titleResId, viewModel.nextQueueIndex, viewModel.playQueueSize)
            bindActionButtons(view)
        } ?: run {
            view.hidePlayQueueTitle()
            view.hidePlayQueueCount()
        }
    }

    private fun bindActionButtons(view: PlayerTitlesView) {
        // The count is hidden for curation queues and for collection containers; when the
        // container id is null, neither branch runs and the count keeps its previous visibility.
        when (viewModel.isCurationQueue) {
            true -> view.hidePlayQueueCount()
            false -> viewModel.queueSource.containerId?.let {
                when (it.isCollection()) {
                    true -> view.hidePlayQueueCount()
                    false -> view.showPlayQueueCount()
                }
            }
        }
    }

    private fun updateArtwork() {
        // With no guidance warning the view is reset; otherwise tapping more info opens the
        // episode detail.
        when (viewModel.guidanceWarning) {
            null -> metadataView.reset()
            else -> metadataView.setMoreInfoListener { onShowClicked() }
        }
    }

    private fun updateMetadata() {
        viewModel.currentMetadata?.let { metadata ->
            metadataView.apply {
                setTitles(metadata.primaryTitle, metadata.secondaryTitle, metadata.tertiaryTitle, metadata.stationTitle)
                setContentDescription(createMetadataFormatter().formatTitle(metadata))
            }
        }
        (metadataView as? PlayerTitlesView)?.let { bindPlayableView(it) }
        // Rebound on every metadata update, so the artwork tap always opens the current show.
        metadataView.setArtworkClickListener { onShowClicked() }
    }

    private fun bind() {
        // updateArtwork runs first, so any reset it triggers happens before titles and images are
        // applied.
        updateArtwork()
        updateMetadata()
        observeArtwork()
        observeStationArtwork()
        metadataView.setStationClickListener { onScheduleClicked() }
    }

    /**
     * Only the programme image is cleared; titles and station artwork stay as they were.
     */
    fun clearMetadata() {
        metadataView.showPlaceholderProgrammeImage()
    }

    fun start() {
        // Listeners are registered before the first bind, so state changes during binding still
        // reach updateMetadata.
        viewModel.playbackStateChanged.addListener(metadataChangeListener)
        viewModel.playbackErrorChanged.addListener(playbackErrorListener)

        bind()
    }

    fun stop() {
        viewModel.playbackStateChanged.removeListener(metadataChangeListener)
        viewModel.playbackErrorChanged.removeListener(playbackErrorListener)
    }

    /**
     * Both sizes are in pixels, and artworkPixelSize serves as both dimensions of the programme
     * image.
     */
    data class PlayerMetadataViewSpecification(
        val artworkPixelSize: Int,
        val stationArtworkPixelSize: Int)
}
