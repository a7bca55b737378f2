/*
 * Backs one downloaded item: bind copies titles, state, expiry and stats context from a
 * DownloadAsset, loads stored playback position data, and registers listeners for position
 * changes, metadata changes and player-ready events. Those listeners refresh the position fields
 * or recompute isPlaybackActive, whose setter notifies the onStatusChanged callback. Download
 * state and progress arrive through a separate listener that setOnRemoveListener attaches or
 * detaches for the bound vpid. bind must run before most getters, because several fields are
 * lateinit and playableMetadata is derived from downloadMetadata. dispose undoes the registrations
 * made in bind.
 */
package app.container4

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import app.device.DeviceInfo
import app.download.DownloadController
import app.download.DownloadState
import app.download.DownloadStateChangeEvent
import app.download.DownloadStatsMapper
import app.download.PlayableMetadataMapper
import app.image3.ImageLoader
import app.image3.ImageUrlBuilder
import app.playback3.PlaybackType
import app.playback5.MetadataChangeObserver
import app.playback5.PlaybackController
import app.playback8.DownloadAsset
import app.playback8.PlayableWithPosition
import app.playback8.PlayableDownloadItem
import app.playqueue7.StatsDispatcher
import app.position.PlaybackPositionRepository
import app.renmeto.downloadContainerContext
import app.renmeto.toPlayableId
import app.renmeto.toProgrammeType
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadataType
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.metadata.model.DownloadMetadata
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.StatsContext
import java.util.concurrent.TimeUnit

class DownloadItemViewModel(private val downloadService: DownloadController,
                            private val playableMetadataAdapter: PlayableMetadataMapper,
                            val imageService: ImageLoader,
                            private val metadataService: MetadataChangeObserver,
                            private val playbackService: PlaybackController,
                            private val statsBroadcastService: StatsDispatcher,
                            private val downloadStatsHelper: DownloadStatsMapper,
                            private val playbackPositionService: PlaybackPositionRepository,
                            private val imageUrlService: ImageUrlBuilder,
                            private val resources: Resources,
                            private val deviceInformationService: DeviceInfo,
                            private val currentTimeProvider: () -> Long = { System.currentTimeMillis() }) : ViewModel(), ScheduleItemCallback {

    lateinit var primaryTitle: String
    var secondaryTitle: String? = null
        private set
    var tertiaryTitle: String? = null
        private set

    var daysUntilExpiry: Long? = null
        private set
    // Read by getDownloadProgress and lateinit, so reading it throws until bind sets it; after
    // that downloadEventListener keeps it updated.
    lateinit var downloadState: DownloadState

    override var selected: Boolean? = null

    var queuePosition: Int? = null
        private set

    var expiryText: String? = null
        private set
    private var vpid: Vpid? = null
    var onCompleteListener: (() -> Unit)? = null

    private var onStatusChanged: (() -> Unit)? = null

    var isPlaybackActive = false
        // Runs onStatusChanged on every assignment, even when the new value equals the old one.
        private set(value) {
            field = value
            onStatusChanged?.invoke()
        }

    // Fires on position changes for the bound vpid and reloads the position fields first, so
    // onCompleteListener sees the updated values.
    private val playbackPositionListener: (PlayableWithPosition) -> Unit = {
        loadPlaybackPositions()
        onCompleteListener?.invoke()
    }

    private val metadataListener: (MetadataChangeObserver.MetadataChangeEvent) -> Unit = { updatePlaybackActive() }
    private val playbackStateListener: (Unit) -> Unit = { updatePlaybackActive() }

    lateinit var downloadMetadata: DownloadMetadata
    // Mapped again from downloadMetadata on each read rather than stored, so it follows any later
    // change to downloadMetadata.
    val playableMetadata: PlayableMetadata
        get() = playableMetadataAdapter.toPlayableMetadata(downloadMetadata)

    override val id: Vpid?
        get() = vpid

    lateinit var journeyOrigin: JourneyOrigin
        private set
    lateinit var journeyCurrentState: JourneyCurrentState
        private set
    lateinit var programmeContext: ProgrammeContext
        private set
    // Builds a new context on each read: the journey fields and programmeContext come from bind,
    // and containerContext comes from downloadMetadata.
    val statsContext: StatsContext
        get() = StatsContext(journeyCurrentState, journeyOrigin, programmeContext, containerContext)

    var downloadPath: String? = null
        private set
    private var downloadProgress: Int = 0
    var isResumable = false
        private set

    private val containerContext: ContainerContext?
        get() = downloadMetadata.downloadContainerContext()

    val episodeNumber: Int?
        get() = playbackPositionService.getProgressSeconds(downloadMetadata.id, PlayableMetadataType.EPISODE)

    // Example: Downloading with a stored 45 gives 45, Downloaded gives 100 whatever is stored, and
    // any other state gives 0.
    fun getDownloadProgress(): Int = when (downloadState) {
        DownloadState.Downloading -> downloadProgress
        DownloadState.Downloaded -> 100
        else -> 0
    }

    fun canUseDeviceFeature(): Boolean = deviceInformationService.isTabletDevice()

    fun isCurrentlyPlaying() = metadataService.currentMetadata?.id == playableMetadata.id

    var onDownloadListener: (() -> Unit)? = null
        private set

    // Stores the callback, and only when bind has set a vpid it attaches downloadEventListener for
    // a non-null listener or detaches it for null; before bind, only the callback is stored.
    fun setOnRemoveListener(listener: (() -> Unit)?) {
        onDownloadListener = listener

        vpid?.let { vpid ->
            if (listener == null) {
                downloadService.removeStateListener(vpid, downloadEventListener)
            } else {
                downloadService.addStateListener(vpid, downloadEventListener)
            }
        }
    }

    private val downloadEventListener: (DownloadStateChangeEvent) -> Unit = { changeEvent ->
        when (changeEvent.newState) {
            // The reported progress is scaled by 100 and truncated, e.g. 0.456 becomes 45. A
            // Downloading event without progress keeps the previous percent.
            DownloadState.Downloading -> changeEvent.downloadProgress?.let { downloadProgress = (it.progress * 100).toInt() }
            else -> {}
        }
        downloadState = changeEvent.newState
        onDownloadListener?.invoke()
    }

    fun setOnStatusChanged(listener: (() -> Unit)?) {
        onStatusChanged = listener
    }

    override fun refresh() {
        removeDownload()
    }

    fun bind(download: DownloadAsset, journeyOrigin: JourneyOrigin, journeyCurrentState: JourneyCurrentState) {
        vpid = download.vpid
        primaryTitle = download.downloadMetadata.primaryTitle
        secondaryTitle = download.downloadMetadata.secondaryTitle
        tertiaryTitle = download.downloadMetadata.tertiaryTitle

        downloadState = downloadService.getDownloadState(download.vpid)
        // Must be set before programmeContext and loadPlaybackPositions below, because both read
        // playableMetadata, which is mapped from downloadMetadata.
        downloadMetadata = download.downloadMetadata
        // Whole days left, truncated toward zero: 36 hours left gives 1, 12 hours past expiry
        // gives 0, and 50 hours past gives -2. The value is null when availability has no end.
        daysUntilExpiry = download.downloadMetadata.availability.to?.let { expiryDate ->
            val dateDelta = expiryDate.time - currentTimeProvider()
            TimeUnit.MILLISECONDS.toDays(dateDelta)
        }
        downloadPath = downloadService.getDownloadFilesize(download.vpid)

        this.journeyOrigin = journeyOrigin
        this.journeyCurrentState = journeyCurrentState
        programmeContext = ProgrammeContext(
            programmeId = playableMetadata.id.toPlayableId(),
            type = playableMetadata.playableType.toProgrammeType(),
            stationId = playableMetadata.stationId?.id
        )

        // Fills the position fields before the listeners are attached, so the item has values even
        // if no event ever arrives.
        loadPlaybackPositions()
        // Uses the same vpid key that dispose passes when it detaches this listener.
        playbackPositionService.addVpidListener(vpid = playableMetadata.id.vpid, listener = playbackPositionListener)
        metadataService.getObservers().addListener(metadataListener)
        playbackService.playerReadyEvents.addListener(playbackStateListener)
        // Sets the initial active state. Later changes come through metadataListener and
        // playbackStateListener.
        updatePlaybackActive()
    }

    fun removeDownload() {
        // Does nothing until bind has set a vpid.
        vpid?.let { vpid ->
            downloadService.getDownloadItem(vpid) { downloadAsset ->
                downloadAsset?.let {
                    // Sent only when getDownloadItem yields a non-null asset. The cancel below is
                    // requested whatever that lookup returns.
                    statsBroadcastService.onClick(
                        click = Click.DOWNLOAD_REMOVE,
                        statsContext = downloadStatsHelper.buildStatsContext(soundsDownloadItem = it, journeyCurrentState = journeyCurrentState,
                            containerContext = containerContext)
                    )
                }
            }
            downloadService.cancelDownload(vpid)
        }
    }

    private fun loadPlaybackPositions() {
        queuePosition = playbackPositionService.getResumeSeconds(playableMetadata.id, PlaybackType.ON_DEMAND)
        expiryText = playbackPositionService.getPositionLabel(playableMetadata.id, playableMetadata.playableType, resources)
        val resumablePosition: PlayableDownloadItem? = playbackPositionService.getPlaybackPosition(playableMetadata.id, PlaybackType.ON_DEMAND)
        // A stored position that is not near the end can be resumed.
        isResumable = resumablePosition?.isNearEnd == false
    }

    private fun updatePlaybackActive() {
        // True only while this item is the current metadata and the player is playing or loading.
        // Each result goes through the notifying setter.
        isPlaybackActive = isCurrentlyPlaying() && (playbackService.isPlaying || playbackService.isLoading)
    }

    // Needs bind to have run, since playableMetadata reads downloadMetadata. The download-state
    // listener is not detached here but through setOnRemoveListener(null).
    fun dispose() {
        playbackPositionService.removeVpidListener(vpid = playableMetadata.id.vpid, listener = playbackPositionListener)
        metadataService.getObservers().removeListener(metadataListener)
        playbackService.playerReadyEvents.removeListener(playbackStateListener)
        onCompleteListener = null
        onStatusChanged = null
    }
}
