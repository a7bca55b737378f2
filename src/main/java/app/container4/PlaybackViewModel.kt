/*
 * Tracks whether one playable item is playing and how far it has been played, and loads its
 * artwork, for a single displayed item. reportJourney must run first: it sets the metadata and id,
 * computes progress, registers listeners on the position, metadata and player-ready sources, and
 * builds the stats contexts. Those listeners feed back into updatePlaying and updateProgress,
 * which rewrite the private state behind isPlaying, progressPercent and progressLabel. reset
 * removes the same listener instances and clears every callback.
 */
package app.container4

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import app.image3.FetchedImage
import app.image3.ImageLoader
import app.playback3.PlaybackType
import app.playback5.MetadataChangeObserver
import app.playback5.PlaybackController
import app.position.PlaybackPositionRepository
import app.renmeto.playableContainerContext
import app.renmeto.toPlayableId
import app.renmeto.toProgrammeType
import app.playback8.PlayableWithPosition
import com.quarator.sounds.R
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadataType
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.RecommendationContext
import com.quarator.sounds.statscore.model.SearchContext
import com.quarator.sounds.statscore.model.StatsContext
import result.LegacyResult

class PlaybackViewModel(
    private val imageService: ImageLoader,
    private val metadataService: MetadataChangeObserver,
    private val playbackService: PlaybackController,
    private val playbackPositionService: PlaybackPositionRepository,
    private val resources: Resources
) : ViewModel(), JourneyStatsReporter {
    private var onPlayingChanged: (() -> Unit)? = null
    var onCompleted: (() -> Unit)? = null
    /**
     * Set only by reportJourney, so reading it, or anything that uses it, before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var metadata: PlayableMetadata
        private set
    private var stationImageCallback: ((LegacyResult<FetchedImage>) -> Unit)? = null
    private var playableImageCallback: ((LegacyResult<FetchedImage>) -> Unit)? = null
    lateinit var id: PlayableId
        private set
    lateinit var programmeContext: ProgrammeContext
        private set
    lateinit var journeyCurrentState: JourneyCurrentState
        private set
    lateinit var journeyOrigin: JourneyOrigin
        private set
    var containerContext: ContainerContext? = null
        private set
    private var recommendationContext: RecommendationContext? = null
    private var searchContext: SearchContext? = null
    /**
     * Recomputes progress without passed-in labels, so progressLabel falls back to the repository
     * label and the duration label becomes null; onCompleted then runs on every position event
     * received.
     */
    private val playbackPositionListener: (PlayableWithPosition) -> Unit = {
        updateProgress()
        onCompleted?.invoke()
    }
    /**
     * The event payload is ignored; any metadata change re-evaluates whether this item is the one
     * playing.
     */
    private val metadataListener = { _: MetadataChangeObserver.MetadataChangeEvent ->
        updatePlaying()
    }
    /**
     * Kept as a field so reset can remove the same instance that reportJourney added.
     */
    private val playbackStateListener = { _: Unit ->
        updatePlaying()
    }
    private var _isPlaying = false
    val isPlaying: Boolean get() = _isPlaying
    private var _isDownloaded = false
    val isDownloaded: Boolean get() = _isDownloaded
    private var _progressLabel: String? = null
    val progressLabel: String?  get() = _progressLabel
    private var _durationLabel: String? = null
    private var _resumeSeconds: Int? = null
    private var _progressPercent: Int? = null
    val progressPercent: Int? get() = _progressPercent
    private fun buildContainerContext() = metadata.playableContainerContext()

    private fun buildProgrammeContext(playableId: PlayableId, stationId: String?, playableType: PlayableMetadataType): ProgrammeContext {
        return ProgrammeContext(
            programmeId = playableId.toPlayableId(),
            type = playableType.toProgrammeType(),
            stationId = stationId
        )
    }

    // Playing only counts while this item is the one loaded in the player
    private fun updatePlaying() {
        // Loading counts as playing, so the indicator turns on before audio actually starts.
        setPlaying(isCurrentlyPlaying() && (playbackService.isPlaying || playbackService.isLoading))
    }

    private fun setPlaying(value: Boolean) {
        _isPlaying = value
        onPlayingChanged?.invoke()
    }

    /**
     * Optional labels override the repository values; position listener calls pass none.
     */
    private fun updateProgress(rmsProgressLabel: String? = null, rmsDurationLabel: String? = null) {
        val type = if (metadata.isLive) {
            PlaybackType.LIVE_EDGE
        } else {
            PlaybackType.ON_DEMAND
        }

        _progressPercent = playbackPositionService.getResumeSeconds(id, type)

        // For live items only progressPercent is refreshed; labels, the downloaded flag and resume
        // seconds keep their earlier values.
        if (metadata.isLive) {
            return
        }

        // _durationLabel is overwritten even when the argument is null, which clears any earlier
        // duration label.
        _progressLabel = rmsProgressLabel ?: playbackPositionService.getPositionLabel(id, metadata.playableType, resources)
        _durationLabel = rmsDurationLabel

        // With no stored position the item counts as not downloaded and resume seconds become
        // null; a 1800 second item at 600 seconds gives 1200 resume seconds.
        val item = playbackPositionService.getPlaybackPosition(metadata.id, PlaybackType.ON_DEMAND)
        _isDownloaded = item?.isNearEnd ?: false
        _resumeSeconds = item?.let { it.durationSeconds - it.playPositionSeconds }
    }

    /**
     * The duration label wins; otherwise whole minutes left are used, so 1200 seconds gives 20 and
     * 59 seconds gives 0; with neither value the result is an empty string.
     */
    fun getResumeText(resources: Resources): String {
        return _durationLabel ?: _resumeSeconds?.let {
            val minutes = it / 60
            resources.getQuantityString(R.plurals.program_item_minutes_left, minutes, minutes)
        } ?: ""
    }

    /**
     * Needs reportJourney to have run, since three of these fields are lateinit.
     */
    fun buildStatsContext() = StatsContext(
        journeyCurrentState = journeyCurrentState,
        journeyOrigin = journeyOrigin,
        programmeContext = programmeContext,
        containerContext = containerContext,
        recommendationContext = recommendationContext,
        searchContext = searchContext
    )

    fun isCurrentlyPlaying(): Boolean {
        // When the player has no current metadata the comparison is against null and is false.
        return metadataService.currentMetadata?.id == id
    }

    fun requestPlayableImage(width: Int, height: Int, wrappedResult: ((LegacyResult<FetchedImage>) -> Unit)?) {
        playableImageCallback = wrappedResult
        // The callback fires once and is then cleared; a later request replaces it, so an earlier
        // load's result goes to the newer callback.
        imageService.loadForVpid(width, height, metadata.id.vpid, metadata.playableImageUrl) {
            playableImageCallback?.invoke(it)
            playableImageCallback = null
        }
    }

    fun requestStationImage(width: Int, wrappedResult: ((LegacyResult<FetchedImage>) -> Unit)?) {
        stationImageCallback = wrappedResult
        // With no station image URL no load starts, and the stored callback stays uncalled until
        // replaced or reset.
        metadata.stationImageUrl?.apply {
            imageService.loadByWidth(width, this) {
                stationImageCallback?.invoke(it)
                stationImageCallback = null
            }
        }
    }

    fun setOnPlayingChanged(callback: (() -> Unit)?) {
        onPlayingChanged = callback
    }

    override fun reset() {
        // Uses id, so reset before reportJourney throws.
        playbackPositionService.removeVpidListener(id.vpid, playbackPositionListener)
        metadataService.getObservers().removeListener(metadataListener)
        playbackService.playerReadyEvents.removeListener(playbackStateListener)
        onCompleted = null
        onPlayingChanged = null
        stationImageCallback = null
        playableImageCallback = null
    }

    override fun reportJourney(displayableMetadata: DisplayableMetadata, journeyOrigin: JourneyOrigin, journeyCurrentState: JourneyCurrentState, containerContext: ContainerContext?, searchContext: SearchContext?, initialProgressLabel: String?, programmeContext: ProgrammeContext?) {
        // Other metadata kinds are ignored, leaving any earlier state and listeners in place.
        if (displayableMetadata !is PlayableMetadata) {
            return
        }
        metadata = displayableMetadata
        id = metadata.id

        updateProgress(initialProgressLabel, displayableMetadata.duration?.label)
        // Each call registers the listeners; reset is the counterpart that removes them.
        playbackPositionService.addVpidListener(id.vpid, playbackPositionListener)
        metadataService.getObservers().addListener(metadataListener)
        playbackService.playerReadyEvents.addListener(playbackStateListener)
        this.journeyOrigin = journeyOrigin
        this.journeyCurrentState = journeyCurrentState
        // Contexts passed by the caller win; otherwise they are derived from the metadata.
        this.containerContext = containerContext ?: buildContainerContext()
        this.programmeContext = programmeContext ?: buildProgrammeContext(id, displayableMetadata.stationId?.id, metadata.playableType)
        recommendationContext = metadata.recommendation?.let {
            RecommendationContext(algorithm = it.algorithm)
        }
        this.searchContext = searchContext
        // Runs last so the playing state reflects the new id and notifies onPlayingChanged.
        updatePlaying()
    }
}
