/*
 * Holds the view state for one downloaded programme, filled by bind from a DownloadAsset: titles,
 * download state, days to expiry, size label, resume position and stats context. Progress events
 * reach it only while onStateChanged is set. Each event updates downloadState and the percent,
 * then fires that callback. Metadata and playback events recompute isPlaying, whose setter fires
 * onPlaybackChanged. bind must run before any lateinit field, getPlayableMetadata or the stats
 * methods are used, and removeListeners undoes bind's subscriptions but leaves the download state
 * listener to onStateChanged.
 */
package com.quarator.sounds.ui.viewmodel

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import app.device.DeviceInfo
import app.download.DownloadController
import app.download.DownloadStateChangeEvent
import app.download.PlayableMetadataMapper
import app.playback8.DownloadAsset
import com.quarator.sounds.downloads.DownloadSettings
import com.quarator.sounds.downloads.DownloadState
import com.quarator.sounds.legacymetadata.Vpid as LegacyVpid
import com.quarator.sounds.metadata.model.DownloadMetadata
import com.quarator.sounds.images.ImageService
import com.quarator.sounds.images.ImageUrlService
import com.quarator.sounds.playback.PlayableWithPosition
import com.quarator.sounds.playback.PlaybackService
import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.playback.metadata.LegacyPlayableMetadataAdapter
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.playback.metadata.MetadataService.MetadataChangeEvent
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.playback.position.PositionType
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.stats.StatsMapper
import java.util.concurrent.TimeUnit

class DownloadViewModel(
    private val downloadService: DownloadController,
    private val playableMetadataAdapter: PlayableMetadataMapper,
    val imageService: ImageService,
    private val metadataService: MetadataService,
    private val playbackService: PlaybackService,
    private val statsBroadcastService: StatsBroadcastService,
    private val downloadStatsHelper: DownloadSettings,
    private val playbackPositionService: PlaybackPositionService,
    imageUrlService: ImageUrlService,
    private val resources: Resources,
    private val deviceInformationService: DeviceInfo,
    private val currentTimeProvider: () -> Long = { System.currentTimeMillis() }
) : ViewModel(), DeletableItemViewModel {

    lateinit var primaryTitle: String
    var secondaryTitle: String? = null
        private set
    var tertiaryTitle: String? = null
        private set
    // Stays null until bind, so before then deleteDownload does nothing, id is null and setting
    // onStateChanged registers nothing.
    private var vpid: Vpid? = null

    lateinit var downloadState: DownloadState
    var expiryDays: Long? = null
        private set
    var downloadLabel: String? = null
        private set
    lateinit var downloadMetadata: DownloadMetadata
    var isPlaying = false
        // The callback fires on every assignment, even when the value is unchanged, because
        // refreshPlayingState assigns on each metadata or playback event.
        private set(value) {
            field = value
            onPlaybackChanged?.invoke()
        }

    override var flag: Boolean? = null

    var onPlaybackChanged: (() -> Unit)? = null

    var onPlayableChanged: (() -> Unit)? = null
    var resumePosition: Int? = null
        private set
    var resumePositionText: String? = null
        private set
    var isResumable: Boolean = false
        private set

    // Registers the download state listener while a callback is set, unregisters it when cleared
    var onStateChanged: (() -> Unit)? = null
        set(value) {
            field = value
            // The same listener instance is added and removed under this vpid, so a callback set
            // before bind must be set again after bind to start receiving events.
            vpid?.let { vpid ->
                field?.run {
                    downloadService.addStateListener(LegacyVpid(vpid.stringValue), downloadStateListener)
                } ?: downloadService.removeStateListener(LegacyVpid(vpid.stringValue), downloadStateListener)
            }
        }

    private lateinit var journeyOrigin: JourneyOrigin
    private var downloadPercent: Int = 0
    private lateinit var programmeContext: ProgrammeContext
    lateinit var journeyCurrentState: JourneyCurrentState
        private set

    override val id: Vpid?
        get() = vpid

    private val downloadStateListener: ((DownloadStateChangeEvent) -> Unit) = { changeEvent ->
        if (changeEvent.newState == app.download.DownloadState.Downloading)
            changeEvent.downloadProgress?.let {
                // Progress is scaled and truncated, so 0.425 becomes 42. The percent only changes
                // in Downloading events, and other states keep the last value.
                downloadPercent = (it.progress * 100.0f).toInt()
            }

        downloadState = toDownloadState(changeEvent.newState)
        onStateChanged?.invoke()
    }

    // Rebuilt from downloadMetadata on every call, so it reflects the latest bind, and it throws
    // if bind has not run.
    fun getPlayableMetadata() = LegacyPlayableMetadataAdapter.fromLegacy(playableMetadataAdapter.toPlayableMetadata(downloadMetadata))

    val playbackPosition: Int?
        get() {
            // Reads the stored on-demand position for this playable, or null when none is stored.
            return playbackPositionService.getPosition(getPlayableMetadata().id, PositionType.ON_DEMAND)?.position
        }

    // A Downloading item with a last progress of 0.5 gives 50. Downloaded always gives 100
    // whatever was reported, and every other state gives 0.
    fun getDownloadPercent() =
        when (downloadState) {
            DownloadState.Downloading -> downloadPercent
            DownloadState.Downloaded -> 100
            else -> 0
        }

    val isPlayingThisPlayable: Boolean
        get() {
            // When nothing is loaded, the current id is null, and it is compared as such against
            // this playable's id.
            return metadataService.currentMetadata()?.id == getPlayableMetadata().id
        }

    // Reads lateinit journey and programme fields, so it is only usable after bind.
    fun buildStatsContext() = StatsContext(
        journeyCurrentState,
        journeyOrigin,
        programmeContext,
        buildContainerContext()
    )

    private fun refreshPlayingState() {
        // Buffering counts as playing, but only when the player's current item is this playable.
        isPlaying = isPlayingThisPlayable && (playbackService.isPlaying() || playbackService.isBuffering())
    }

    private fun loadResumePosition() {
        val position = playbackPositionService.getPosition(getPlayableMetadata().id, PositionType.ON_DEMAND)
        resumePosition = position?.position
        resumePositionText = playbackPositionService.getTimeRemainingText(getPlayableMetadata().id, resources)
        // Without a stored position, resumePosition is null and isResumable is false.
        isResumable = position?.hasResumePosition() ?: false
    }

    private fun buildContainerContext() =
        StatsMapper.ContainerContextMapper.map(getPlayableMetadata())

    fun deleteDownload() {
        // The cancel is issued without waiting for the item lookup, and the removal click is only
        // reported when the lookup returns an item.
        vpid?.let { vpid ->
            downloadService.getDownloadItem(LegacyVpid(vpid.stringValue)) { download ->
                download?.let { download ->
                    statsBroadcastService.clicked(Click.DOWNLOAD_REMOVE, downloadStatsHelper.createStatsContext(download, journeyCurrentState, buildContainerContext()))
                }
            }
            downloadService.cancelDownload(LegacyVpid(vpid.stringValue))
        }
    }

    override fun delete() {
        deleteDownload()
    }

    private val positionListener: (PlayableWithPosition) -> Unit = {
        loadResumePosition()
        onPlayableChanged?.invoke()
    }

    fun removeListeners() {
        // Removal uses the same listener instances that bind added, and the position listener is
        // keyed by the currently bound vpid, so call this before rebinding to another download.
        playbackPositionService.removeVpidListener(getPlayableMetadata().id.vpid, positionListener)
        metadataService.metadataChangeEvents.removeListener(metadataListener)
        playbackService.stateChangedEvents.removeListener(playbackListener)
        onPlayableChanged = null
        onPlaybackChanged = null
    }

    private val metadataListener: (MetadataChangeEvent) -> Unit = {
        refreshPlayingState()
    }

    private val playbackListener: (Unit) -> Unit = {
        refreshPlayingState()
    }

    // downloadMetadata is assigned before programmeContext and loadResumePosition, because both
    // read it through getPlayableMetadata. vpid is set first so onStateChanged can register
    // against it.
    fun bind(download: DownloadAsset, journeyOrigin: JourneyOrigin, journeyCurrentState: JourneyCurrentState) {
        vpid = Vpid(download.vpid.stringValue)
        primaryTitle = download.downloadMetadata.primaryTitle
        secondaryTitle = download.downloadMetadata.secondaryTitle
        tertiaryTitle = download.downloadMetadata.tertiaryTitle
        downloadState = toDownloadState(downloadService.getDownloadState(download.vpid))
        downloadMetadata = download.downloadMetadata
        // An availability end 3.5 days ahead gives 3, because toDays truncates. A past end gives a
        // negative or zero count, and no end date leaves expiryDays null.
        expiryDays = download.downloadMetadata.availability.to?.let {
            TimeUnit.MILLISECONDS.toDays(it.time - currentTimeProvider())
        }
        // The label is the download's file size, as the controller stored it with the request.
        downloadLabel = downloadService.getDownloadFilesize(download.vpid)
        this.journeyOrigin = journeyOrigin
        this.journeyCurrentState = journeyCurrentState
        // Programme id, type and station are taken from the mapped playable metadata, and the
        // station id is null when the playable has no station.
        programmeContext = ProgrammeContext(
            StatsMapper.ProgrammeIdMapper.map(getPlayableMetadata().id),
            StatsMapper.ProgrammeTypeMapper.map(getPlayableMetadata().playableType),
            getPlayableMetadata().stationId?.id
        )
        // Loads the current resume fields once, since the position listener only fires on later
        // changes.
        loadResumePosition()
        playbackPositionService.addVpidListener(getPlayableMetadata().id.vpid, positionListener)
        metadataService.metadataChangeEvents.addListener(metadataListener)
        playbackService.stateChangedEvents.addListener(playbackListener)
        // Sets the initial playing flag, which already fires onPlaybackChanged if a callback was
        // set before bind.
        refreshPlayingState()
    }

    val isDownloadSupported: Boolean
        get() {
            return deviceInformationService.isTabletDevice()
        }

    // The controller reports its states under the same names as this screen's download states.
    private fun toDownloadState(state: app.download.DownloadState) = DownloadState.valueOf(state.name)
}
