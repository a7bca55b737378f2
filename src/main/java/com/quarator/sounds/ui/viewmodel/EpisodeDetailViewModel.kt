/*
 * Backs an episode detail screen: initialise builds a populator from the population data, loads
 * EpisodeDetailMetadata, and from then on labels, download state, playback positions and stats
 * contexts are all derived from that stored metadata. The metadata, favourited and followed fields
 * are shared state. A successful load seeds them, fetches tracks, then refreshes favourite and
 * follow state from the on-demand playable or from the parent container. Playback, position and
 * download events arrive through listeners that are registered and removed as a pair, and are
 * re-emitted on Signals for the view. Members that read metadata need a successful load first.
 */
package com.quarator.sounds.ui.viewmodel

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import com.quarator.sounds.R
import com.quarator.sounds.config.remote.RemoteConfigService
import app.download.DownloadController
import app.download.DownloadStateChangeEvent
import app.download4.DownloadConditions
import app.download4.DownloadInterruptionAdapter
import app.notifications.storage.DownloadQualityPreferences
import app.share3.ShareContentFactory
import app.share3.ShareContentItem
import com.quarator.sounds.downloads.DownloadState
import com.quarator.sounds.downloads.DownloadStateChange
import com.quarator.sounds.downloads.status.DownloadInterruption
import com.quarator.sounds.downloads.DownloadSettings
import com.quarator.sounds.legacymetadata.PlayableMetadataDuration as LegacyPlayableMetadataDuration
import com.quarator.sounds.legacymetadata.Vpid as LegacyVpid
import com.quarator.sounds.metadata.model.DownloadQuality
import app.image3.FetchedImage
import app.image3.PopulatedUrl
import com.quarator.sounds.images.ImageService
import com.quarator.sounds.images.ImageUrlService
import com.quarator.sounds.playback.ContainerId
import com.quarator.sounds.playback.PlayableWithPosition
import com.quarator.sounds.playback.PlaybackService
import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.playback.metadata.EpisodeDetailMetadata
import com.quarator.sounds.playback.metadata.LegacyPlayableMetadataAdapter
import com.quarator.sounds.playback.metadata.MetadataSource
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.metadata.PlayableMetadataDownloadability
import com.quarator.sounds.playback.metadata.PlayableMetadataType
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.playback.position.PositionType
import com.quarator.sounds.rms.displayable.ContainerDefinition
import com.quarator.sounds.rms.displayable.PlayableDefinition
import com.quarator.sounds.rms.alrirel.AlriRelDataService
import com.quarator.sounds.rms.modules.ContainerPageService
import com.quarator.sounds.rms.playable.OnDemandPlayableService
import com.quarator.sounds.rms.tracks.Track
import com.quarator.sounds.rms.tracks.TracklistService
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.stats.ProgrammeTypeForStats
import com.quarator.sounds.stats.ShareContext
import com.quarator.sounds.stats.SharedItemType
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.stats.mappers.ContainerContextMapper
import com.quarator.sounds.stats.StatsMapper
import com.quarator.sounds.ui.fragment.fragmentarguments.EpisodeDetailPopulationData
import app.ui.util.DurationFormatter
import com.quarator.sounds.ui.viewmodel.factory.EpisodeDetailDependencies
import com.quarator.sounds.ui.viewmodel.factory.EpisodeDetailPopulator
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Signal
import com.quarator.sounds.util.Success
import java.net.URL
import java.util.Date

/**
 * Holds one episode's detail state for the screen; the trailing constructor parameters have
 * defaults so tests can supply their own adapter, stats helper or clock.
 */
class EpisodeDetailViewModel(
    private val populatorFactory: EpisodeDetailDependencies,
    private val statsBroadcastService: StatsBroadcastService,
    private val playbackService: PlaybackService,
    private val imageService: ImageService,
    private val alriRelDataService: AlriRelDataService,
    private val downloadService: DownloadController,
    private val onDemandPlayableService: OnDemandPlayableService,
    private val downloadQualityPreferencePersistenceService: DownloadQualityPreferences,
    private val tracklistService: TracklistService,
    private val playbackPositionService: PlaybackPositionService,
    private val shareService: ShareContentFactory,
    private val containerPageService: ContainerPageService,
    private val remoteConfigService: RemoteConfigService,
    private val imageUrlService: ImageUrlService,
    private val isUpdatedDownloadUIFeatureFlagEnabled: () -> Boolean,
    private val downloadUnsatisfiedConditionsProvider: DownloadConditions,
    private val resources: Resources,
    private val downloadInterruptionAdapter: DownloadInterruptionAdapter = DownloadInterruptionAdapter,
    private val playableDefinitionAdapter: MetadataSource = MetadataSource(playbackPositionService, remoteConfigService),
    private val downloadStatsHelper: DownloadSettings = DownloadSettings(),
    private val currentTimeProvider: () -> Date = { Date() }
) : ViewModel() {

    // Button states chosen by getDownloadButtonAction from the controller's download state for
    // this item's vpid.
    enum class DownloadButtonAction {
        NOT_DOWNLOADABLE,
        DOWNLOADABLE,
        DELETABLE,
        RETRYABLE
    }

    // Set only by onMetadataLoadSuccess and applyPlayableUpdate; reading it before the first
    // successful load throws UninitializedPropertyAccessException, and isInitialised tests exactly
    // this.
    lateinit var metadata: EpisodeDetailMetadata
        private set

    // Created in initialise; populate reads it, so populate must not run before initialise.
    private lateinit var populator: EpisodeDetailPopulator

    // Screen-local favourite and follow state: seeded from the loaded metadata, overwritten by the
    // refresh callbacks, flipped by the toggles, and copied into downloaded metadata.
    private var favourited: Boolean = false
    private var followed: Boolean = false
    // One-shot outcome callbacks for the load; the same listener also receives Success when
    // initialise finds metadata already loaded.
    private var unitResultListener : ((Result2<Unit>) -> Unit)? = null
    var tracksListener: ((Result2<List<Track>>) -> Unit)? = null
        private set
    private var stationImageListener: ((Result2<FetchedImage>) -> Unit)? = null
    private var playableImageListener: ((Result2<FetchedImage>) -> Unit)? = null
    // Every stats context built here starts from this detail-page state; sendPageStat only swaps
    // the page in a copy.
    val currentJourneyState: JourneyCurrentState = JourneyCurrentState(Page(PageType.DETAIL))
    // Defaults until initialise supplies the real origin through setJourneyOrigin.
    var journeyOrigin: JourneyOrigin = JourneyOrigin("episode-detail")
        private set
    val playerStateEvents = Signal<Unit>()
    val playbackProgressEvents = Signal<PlayableWithPosition>()
    val downloadEvents = Signal<DownloadStateChange>()
    val followChangedEvents = Signal<Unit>()

    // Filters player state changes so that playerStateEvents fires only while this screen's item
    // is the current playable.
    private val playerStateChangeListener: (Unit) -> Unit = { _ ->
        playableMetadata?.let { if (playbackService.isCurrentPlayable(it.id)) playerStateEvents.emit(Unit) }
    }

    // Held in fields rather than written inline so that unregisterListeners removes the same
    // lambda instances that registerListeners added.
    private val playbackProgressUpdateListener: (PlayableWithPosition) -> Unit = {playbackProgressEvents.emit(it)}
    // Translates each controller event into this screen's DownloadState by enum name and forwards
    // the progress value unchanged.
    private val downloadStateListener: (DownloadStateChangeEvent) -> Unit = {
        downloadEvents.emit(DownloadStateChange(toDownloadState(it.newState), it.downloadProgress))
    }

    private val playableType: PlayableMetadataType?
        get() = playableMetadata?.playableType

    // Converted from the legacy form on every read, so it is null whenever metadata holds no
    // playable and it throws before metadata is set.
    val playableMetadata: PlayableMetadata?
        get() = metadata.playableMetadata?.let { LegacyPlayableMetadataAdapter.fromLegacy(it) }

    // False when there is no playable metadata, so such items take the on-demand branches below.
    val isLive: Boolean
        get() = playableType == PlayableMetadataType.LIVE

    internal fun getIsFavourited(): Boolean {
        return favourited
    }

    internal fun getIsFollowed(): Boolean {
        return followed
    }

    internal fun isDownloadUiFeatureEnabled(): Boolean {
        return isUpdatedDownloadUIFeatureFlagEnabled.invoke()
    }

    internal fun isCommercialLinksEnabled(): Boolean {
        return remoteConfigService.getCurrentConfig().tracksConfig.commercialLinksEnabled
    }

    internal fun getDownloadInterruption(): DownloadInterruption {
        // Converts the unsatisfied condition types into the adapter's interruption, then into this
        // package's enum by name; valueOf throws IllegalArgumentException if the two enums' names
        // ever differ.
        val interruption = downloadInterruptionAdapter.toDownloadInterruption(downloadUnsatisfiedConditionsProvider.getUnsatisfiedTypes())
        return DownloadInterruption.valueOf(interruption.name)
    }

    internal fun getDownloadState(): DownloadState {
        // Without a vpid the item cannot be looked up in the download controller, so it reports
        // NotDownloadable.
        val playableVpid: Vpid? = playableMetadata?.id?.vpid
        return if (playableVpid != null) {
            toDownloadState(downloadService.getDownloadState(LegacyVpid(playableVpid.stringValue)))
        } else {
            DownloadState.NotDownloadable
        }
    }

    internal fun getDownloadButtonAction(): DownloadButtonAction {
        val playableVpid: Vpid? = playableMetadata?.id?.vpid
        return if (playableVpid != null) {
            // Queued and in-progress downloads map to DELETABLE like finished ones, so the same
            // button cancels them; for example, a Downloading item shows the delete action.
            when (toDownloadState(downloadService.getDownloadState(LegacyVpid(playableVpid.stringValue)))) {
                DownloadState.NotDownloaded -> DownloadButtonAction.DOWNLOADABLE
                DownloadState.Queued,
                DownloadState.Downloading,
                DownloadState.Downloaded -> DownloadButtonAction.DELETABLE
                DownloadState.Errored -> DownloadButtonAction.RETRYABLE
                DownloadState.NotDownloadable -> DownloadButtonAction.NOT_DOWNLOADABLE
            }
        } else {
            DownloadButtonAction.NOT_DOWNLOADABLE
        }
    }

    // Rebuilt from metadata on each read, so it reflects any later metadata replacement by
    // applyPlayableUpdate.
    internal val containerContext
        get() = ContainerContextMapper.fromEpisodeMetadata(metadata)

    internal fun getDurationLabel(): String? {
        // Prefers the playable's own duration label; otherwise falls back to the legacy duration
        // formatted through the episode_detail_duration string, and returns null if neither
        // exists.
        return playableMetadata?.duration?.label ?: formatDuration(metadata.duration, resources)
    }

    internal fun getLongestWarning(): String? {
        return playableMetadata?.guidance?.longestWarning
    }

    internal val progressPercent: Int? get() {
        // On-demand items report 100; a live item at the live edge reports null; otherwise the
        // percent is measured against the live edge for this item's id.
        return playableMetadata?.let {
            if (!it.isLive) {
                100
            } else if (playbackService.isAtLiveEdge()) {
                null
            } else {
                playbackPositionService.getPositionPercent(it.id, PositionType.LIVE_EDGE)
            }
        }
    }

    private fun getDateLabel(): Pair<Int, String?> {
        // With no playable the pair is broadcast_from plus "start - end" (null if either time is
        // missing); otherwise released_on with the release label, else available_from with the
        // formatted availability start or null.
        return when(playableMetadata) {
            null -> {
                R.string.broadcast_from to
                        metadata.endTime?.let { endTime ->
                            metadata.startTime?.let { startTime ->
                                "${DurationFormatter.formatTime(startTime)} - ${DurationFormatter.formatTime(endTime)}"
                            } }
            }
            else -> {
                // The infix to binds tighter than the Elvis operator, so the whole available_from
                // pair is the fallback when there is no release date.
                playableMetadata?.releaseDate?.let { releaseDate ->
                    R.string.released_on to releaseDate.label
                } ?:
                R.string.available_from to playableMetadata?.availability?.from?.let { from ->
                    DurationFormatter.formatDate(from)
                }
            }
        }
    }

    val dateLabelPair: Pair<Int, String?>
        get() = getDateLabel()

    internal fun getLivePlayHeadPosition(): Int? {
        return playableMetadata?.let {
            // Branch order matters: livePlayHeadIsWithinThisProgramme throws for non-live items
            // and is reached only after the !isLive case is ruled out.
            val positionType = when {
                !isLive -> PositionType.ON_DEMAND
                livePlayHeadIsWithinThisProgramme() -> PositionType.LIVE_PLAY_HEAD
                else -> PositionType.LIVE_EDGE
            }
            // Null when there is no playable or no stored position of the chosen type.
            playbackPositionService.getPosition(it.id, positionType)?.position
        }
    }

    internal fun getShareContent(): ShareContentItem? {
        // Null without a playable; the share uses the legacy id and the episode's primary title.
        return playableMetadata?.let { shareService.createOnDemandShare(LegacyPlayableMetadataAdapter.toLegacy(it.id), metadata.primaryTitle) }
    }

    internal fun isDownloadSupported(): Boolean {
        return downloadService.isConnected()
    }

    internal fun isWithinLiveWindow(): Boolean {
        return playableMetadata?.let {
            // The on-demand case needs only to be the current playable; the short-circuit keeps
            // livePlayHeadIsWithinThisProgramme from running, and throwing, for on-demand items.
            return@let playbackService.isCurrentPlayable(it.id) && (!isLive || livePlayHeadIsWithinThisProgramme())
        } ?: false
    }

    internal fun isDownloadable(): Boolean {
        return playableMetadata?.downloadability != null
    }

    internal fun isPlaying(): Boolean {
        return playbackService.isPlaying()
    }

    private fun isFutureProgramme(): Boolean {
        val startTime: Date? = metadata.startTime
        // Strictly after now; a missing start time counts as not future.
        return startTime != null && startTime.after(currentTimeProvider())
    }

    // True when the live play head sits in this programme: the programme it plays started at this
    // programme's start time.
    private fun livePlayHeadIsWithinThisProgramme(): Boolean {
        if (!isLive) {
            // Guards the contract stated above; callers check isLive first.
            throw IllegalStateException("livePlayHeadIsWithinThisProgramme() should not be called for on demand items")
        }
        // Epoch milliseconds; with no start time the play head cannot be matched, so the answer is
        // false.
        val startTime = metadata.startTime?.time ?: return false
        // A missing live play-head position counts as 0 seconds. The start time is converted from
        // milliseconds to whole seconds before the equality test, so a start of 90_000 ms matches
        // a play head whose programme started at second 90, however far into it the play head is.
        return playableMetadata?.let { playableMetadata ->
            playbackPositionService.getPosition(playableMetadata.id, PositionType.LIVE_PLAY_HEAD)
                ?.liveSeconds ?: 0
        }?.let { it == (startTime / 1000).toInt() } ?: false
    }

    private fun formatDuration(duration: LegacyPlayableMetadataDuration?, resources: Resources): String? {
        return duration?.let {
            resources.getString(R.string.episode_detail_duration,
                    it.label ?: DurationFormatter.formatDurationWords(it.inSeconds, resources))
        }
    }

    private fun notifyError(error: Throwable) {
        unitResultListener?.invoke(Failure(error))
    }

    // Stores the metadata before anything else because playableMetadata and every other derived
    // member read it.
    private fun onMetadataLoadSuccess(metadata: EpisodeDetailMetadata) {
        this.metadata = metadata
        // Only items with a playable fetch tracks and take their favourite and follow flags;
        // updateFollowed may emit followChangedEvents here.
        playableMetadata?.let { playableMetadata ->
            tracklistService.getTracks(playableMetadata.id.vpid) { trackList -> tracksListener?.invoke(trackList) }
            favourited = playableMetadata.isFavourited
            updateFollowed(playableMetadata.isFollowed)
        }
        // Runs for every successful load; its callbacks may overwrite favourited and followed
        // again later.
        refreshFavouriteAndFollowedState()
        unitResultListener?.invoke(Success(Unit))
    }

    fun populate() {
        // Results go only to the listeners: success through onMetadataLoadSuccess, failure through
        // unitResultListener with the error.
        populator.loadMetadata {
            when (it) {
                is Success -> {
                    onMetadataLoadSuccess(it.value)
                }
                is Failure -> notifyError(it.error)
            }
        }
    }

    fun retryDownload(playableImageSize: Int) {
        // Does nothing without a vpid; the restart needs a sized image URL, but the retry stat is
        // sent whenever the controller has a download item, restarted or not.
        playableMetadata?.id?.vpid?.let { vpid ->
            createImage(metadata.playableImageUrl, playableImageSize)?.let {
                downloadService.restartFailedDownloads(LegacyVpid(vpid.stringValue), it.url)
            }

            downloadService.getDownloadItem(LegacyVpid(vpid.stringValue)) { download ->
                download?.let {
                    statsBroadcastService.clicked(Click.DOWNLOAD_RETRY, downloadStatsHelper.createStatsContext(download, currentJourneyState, containerContext))
                }
            }
        }
    }

    // Sends the click with the general programme stats context rather than a download-specific
    // one.
    fun sendClickStat(click: Click) {
        statsBroadcastService.clicked(click, buildStatsContext())
    }

    fun deleteDownload() {
        playableMetadata?.id?.vpid?.let { vpid ->
            downloadService.getDownloadItem(LegacyVpid(vpid.stringValue)) { download ->
                download?.let {
                    // The stat is built from the item before cancellation; the cancel below runs
                    // even when no download item is found.
                    statsBroadcastService.clicked(Click.DOWNLOAD_REMOVE, downloadStatsHelper.createStatsContext(it, currentJourneyState, containerContext))
                }
                downloadService.cancelDownload(LegacyVpid(vpid.stringValue))
            }
        }
    }

    // The dialog is picked from the download state at callback time; no stat is sent if there is
    // no item or the helper returns no dialog for that state.
    fun sendDialogOpenedStat() {
        playableMetadata?.id?.vpid?.let { vpid ->
            downloadService.getDownloadItem(LegacyVpid(vpid.stringValue)) { download ->
                val dialog = downloadStatsHelper.getDialog(getDownloadState())

                if (download != null && dialog != null) {
                    statsBroadcastService.dialogOpened(dialog, downloadStatsHelper.createStatsContext(download, currentJourneyState, containerContext))
                }
            }
        }
    }

    // Downloads only items that carry downloadability; the stored metadata takes the screen's
    // current favourite and follow flags, which toggles may have changed since loading.
    fun download(playableImageSize: Int) {
        playableMetadata?.let { playableMetadata ->
            val vpid = playableMetadata.id.vpid
            playableMetadata.downloadability?.let { downloadability ->
                val metadataToBeDownloaded = playableMetadata.copy(
                        isFavourited = favourited,
                        isFollowed = followed
                )

                // The download starts only when a sized image URL can be built; the quality label
                // comes from the stored preference.
                createImage(metadata.playableImageUrl, playableImageSize)?.let {
                    downloadService.startDownload(LegacyVpid(vpid.stringValue), LegacyPlayableMetadataAdapter.toLegacy(metadataToBeDownloaded), it.url,
                            getDownloadQualityLabel(downloadability))
                }

                // Looks the item up after startDownload so the add stat is built from the
                // controller's record, if one exists.
                downloadService.getDownloadItem(LegacyVpid(vpid.stringValue)) { download ->
                    download?.let {
                        statsBroadcastService.clicked(Click.DOWNLOAD_ADD, downloadStatsHelper.createStatsContext(it, currentJourneyState, containerContext))
                    }
                }
            }
        }
    }

    fun shareEpisode(shareText: String?) {
        // Share text is optional; without it the stats context carries no share context.
        val shareContext = shareText?.let { ShareContext(it) }
        statsBroadcastService.shareItemPressed(SharedItemType.EPISODE, buildStatsContext().copy(shareContext = shareContext))
    }

    fun sendPageViewStat() {
        statsBroadcastService.tracklistAvailable(buildStatsContext())
    }

    fun setUnitResultListener(listener: ((Result2<Unit>) -> Unit)?) {
        unitResultListener = listener
    }

    fun setTracksListener(listener: ((Result2<List<Track>>) -> Unit)?) {
        tracksListener = listener
    }

    fun registerListeners() {
        // Does nothing when there is no playable, so registering before a successful load adds no
        // listeners; call unregisterListeners with the same metadata state to remove them.
        playableMetadata?.also {
            playbackService.stateChangedEvents.addListener(playerStateChangeListener)
            playbackPositionService.addVpidListener(it.id.vpid, playbackProgressUpdateListener)
            downloadService.addStateListener(LegacyVpid(it.id.vpid.stringValue), downloadStateListener)
        }
    }

    fun unregisterListeners() {
        playableMetadata?.also {
            playbackService.stateChangedEvents.removeListener(playerStateChangeListener)
            playbackPositionService.removeVpidListener(it.id.vpid, playbackProgressUpdateListener)
            downloadService.removeStateListener(LegacyVpid(it.id.vpid.stringValue), downloadStateListener)
        }
    }

    fun clearListeners() {
        // Drops pending image callbacks so a late image result is not delivered; the load and
        // track listeners are left in place.
        stationImageListener = null
        playableImageListener = null
    }

    internal fun toggleFavourite() {
        playableMetadata?.also {
            // The service receives the favourite state from before the flip; the flipped value is
            // then written into the download's metadata.
            alriRelDataService.updateFavouriteOrFollow(metadata.urn, favourited)
            favourited = !favourited
            downloadService.updateDownloadMetadata(LegacyPlayableMetadataAdapter.toLegacy(it.copy(isFavourited = favourited)))
        }
    }

    internal fun toggleFollow() {
        // Needs the parent container's URN; without one, following is not changed at all.
        metadata.parentContainerId?.containerUrn?.let { containerUrn ->
            val currentFollowState = followed
            alriRelDataService.updateFavouriteOrFollow(containerUrn, currentFollowState)
            // Goes through updateFollowed so followChangedEvents fires for the flip.
            updateFollowed(!currentFollowState)

            playableMetadata?.let {
                downloadService.updateDownloadMetadata(LegacyPlayableMetadataAdapter.toLegacy(it.copy(isFollowed = followed)))
            }
        }
    }

    internal fun hasPlaybackPosition(): Boolean {
        // A stored position of the kind this item plays from: the live play head for live items.
        return playableMetadata?.let {
            playbackPositionService.getPosition(it.id, if (isLive) PositionType.LIVE_PLAY_HEAD else PositionType.ON_DEMAND) != null
        } ?: false
    }

    // The share of the item played, from the position hasPlaybackPosition looks for.
    internal fun getPlayedPercent(): Int? {
        return playableMetadata?.let {
            // Null when there is no playable or no stored percent for the chosen position type.
            playbackPositionService.getPositionPercent(it.id, if (isLive) PositionType.LIVE_PLAY_HEAD else PositionType.ON_DEMAND)
        }
    }

    internal fun hasMetadata(): Boolean {
        return playableMetadata != null
    }

    internal fun hasParentContainer(): Boolean {
        return metadata.parentContainerId != null
    }

    internal fun hasEnded(): Boolean {
        // Only live items can end here: true once the end time is strictly before now, false when
        // it is missing; on-demand items never count as ended.
        return if (isLive) {
            metadata.endTime?.before(currentTimeProvider()) ?: false
        } else {
            false
        }
    }

    fun loadPlayableImage(width: Int, height: Int, listener: ((Result2<FetchedImage>) -> Unit)?) {
        // Kept in a field so clearListeners can cancel delivery; a second call replaces it, and
        // the first load to finish then calls the newer listener and clears it.
        playableImageListener = listener
        val onImageLoaded : (Result2<FetchedImage>) -> Unit = {
            playableImageListener?.invoke(it)
            playableImageListener = null
        }
        val playableId = playableMetadata?.id
        // With a playable the image is loaded by vpid; otherwise only the sized URL from metadata
        // is used.
        if (playableId != null) {
            imageService.loadPlayableImage(width,  height, playableId.vpid, metadata.playableImageUrl, onImageLoaded)
        } else {
            imageService.loadSizedImage(width,  height,  metadata.playableImageUrl,  onImageLoaded)
        }
    }

    fun loadStationImage(width: Int, listener: ((Result2<FetchedImage>) -> Unit)?) {
        stationImageListener = listener
        // With no station image URL nothing is loaded and the stored listener is never called.
        metadata.stationImageUrl?.also {
            imageService.loadTemplateImage(width, it) { stationImageResult ->
                stationImageListener?.invoke(stationImageResult)
                stationImageListener = null
            }
        }
    }

    fun sendPageStat(page: Page) {
        // Swaps the page in a copy, leaving currentJourneyState itself on the detail page.
        statsBroadcastService.pageViewed(buildStatsContext().copy(journeyCurrentState = currentJourneyState.copy(page = page)))
    }

    // Sends the play/pause click stat, then calls pause on the playback service in every case.
    fun togglePlayPause() {
        statsBroadcastService.clicked(Click.PLAY_PAUSE, buildStatsContext())
        playbackService.pause()
    }

    internal fun initialise(populationData: EpisodeDetailPopulationData, journeyOrigin: JourneyOrigin) {
        // Once metadata is loaded a second call reports success and does not reload; after a
        // failed load the populator is rebuilt and loading repeats.
        if (isInitialised()) {
            unitResultListener?.invoke(Success(Unit))
            return
        }
        setJourneyOrigin(journeyOrigin)
        populator = populatorFactory.create(populationData)
        populate()
    }

    internal fun buildStatsContext(): StatsContext {
        // Programme type comes from the playable type; with no playable it is FUTURE when the
        // start lies ahead of the clock, and UNAVAILABLE otherwise.
        val programmeTypeForStats = playableType?.let {
             StatsMapper.ProgrammeTypeMapper.map(it)
        } ?: if (isFutureProgramme()) {
            ProgrammeTypeForStats.FUTURE
        } else {
            ProgrammeTypeForStats.UNAVAILABLE
        }
        val programmeContext = ProgrammeContext(
            programmeId = playableMetadata?.id?.let {
                StatsMapper.ProgrammeIdMapper.map(it)
            },
            type = programmeTypeForStats,
            stationId = metadata.stationId?.id
        )
        return StatsContext(currentJourneyState, journeyOrigin, programmeContext, containerContext)
    }

    private fun isInitialised(): Boolean = ::metadata.isInitialized

    private fun setJourneyOrigin(origin: JourneyOrigin) {
        // Keeps the download stats helper's origin in step with this one, since download stats are
        // built by that helper.
        journeyOrigin = origin
        downloadStatsHelper.setJourneyOrigin(journeyOrigin)
    }

    fun getDownloadQualityLabel(download: PlayableMetadataDownloadability): String {
        // Picks the file-size label of the variant matching the saved quality; for example, a
        // MEDIUM preference returns mediumQualityVariant's label.
        return when (downloadQualityPreferencePersistenceService.downloadQuality) {
            DownloadQuality.LOW -> download.lowQualityVariant.fileSizeLabel
            DownloadQuality.MEDIUM -> download.mediumQualityVariant.fileSizeLabel
            DownloadQuality.HIGH -> download.highQualityVariant.fileSizeLabel
        }
    }

    private fun createImage(imageUrl: URL?, size: Int): PopulatedUrl? {
        // Null result makes download and retryDownload skip starting or restarting.
        return imageUrlService.getSizedImage(imageUrl, size)
    }

    private fun updateFollowed(value: Boolean) {
        // Emits followChangedEvents only on a real change, so repeated refreshes with the same
        // value stay silent.
        val changed = followed != value
        followed = value
        if (changed) {
            followChangedEvents.emit(Unit)
        }
    }

    private fun applyPlayableUpdate(definition: PlayableDefinition) {
        // Rebuilds the playable from the fetched definition and replaces only the playable part of
        // metadata, then pushes the new metadata to the download controller.
        val metadata = LegacyPlayableMetadataAdapter.toLegacy(playableDefinitionAdapter.toPlayableMetadata(definition))
        this.metadata = this.metadata.copy(playableMetadata = metadata)
        favourited = metadata.isFavourited
        updateFollowed(metadata.isFollowed)
        downloadService.updateDownloadMetadata(metadata)
    }

    private fun applyContainerFollowState(definition: ContainerDefinition?) {
        if (definition == null) {
            return
        }
        // Followed only if some activity has type follow_activity and action followed; a
        // definition with no activities therefore sets followed to false.
        val containerFollowed = definition.activities?.any { activity ->
            activity.type == "follow_activity" && activity.action == "followed"
        } ?: false
        updateFollowed(containerFollowed)
    }

    // On-demand items refresh from their playable, live items from the parent container.
    private fun refreshFavouriteAndFollowedState() {
        // Live items and items without a playable both take the container branch; failed results
        // in either branch leave state unchanged.
        val shouldFetchPlayable = playableMetadata?.takeIf { !isLive }
        if (shouldFetchPlayable != null) {
            onDemandPlayableService.getOnDemandPlayableByUrn(shouldFetchPlayable.urn, null) { result ->
                if (result is Success) {
                    applyPlayableUpdate(result.value)
                }
            }
        } else {
            val parentContainerId = metadata.parentContainerId
                    ?: return
            val containerId = ContainerId(parentContainerId.containerId, parentContainerId.containerUrn)
            containerPageService.getContainerPage(containerId) { result ->
                if (result is Success) {
                    // A header whose data is not a ContainerDefinition becomes null, which
                    // applyContainerFollowState ignores.
                    val headerData = result.value.header.data as? ContainerDefinition
                    applyContainerFollowState(headerData)
                }
            }
        }
    }

    // The controller reports its states under the same names as this screen's download states.
    private fun toDownloadState(state: app.download.DownloadState) = DownloadState.valueOf(state.name)
}
