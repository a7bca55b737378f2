/*
 * Holds the display and stats state for one schedule entry, and loads its image. reportJourney is
 * the entry point: it stores the ScheduleMetadata, works out from the clock whether the entry is
 * airing or upcoming, fills the progress labels, and adds listeners to the position repository,
 * the metadata observer and the player-ready events. Those listeners update the labels or the
 * playing flag and then call onPositionChanged or onPlayingChanged. reset removes the listeners
 * and clears the callbacks. Members backed by lateinit fields throw if they are read before
 * reportJourney has run.
 */
package app.container4

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import app.datepicker.AccessibleDateFormatter
import app.image3.FetchedImage
import app.image3.ImageLoader
import app.playback3.PlaybackType
import app.playback5.MetadataChangeObserver
import app.playback5.MetadataChangeObserver.MetadataChangeEvent
import app.playback5.PlaybackController
import app.playback8.PlayableWithPosition
import app.position.PlaybackPositionRepository
import app.renmeto.toPlayableId
import app.renmeto.toProgrammeType
import com.quarator.sounds.R
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadataType
import com.quarator.sounds.legacymetadata.ScheduleMetadata
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.SearchContext
import com.quarator.sounds.statscore.model.StatsContext
import result.LegacyResult
import java.net.URL
import java.util.Date

class ScheduleItemViewModel(
    private val imageService: ImageLoader,
    private val playbackPositionService: PlaybackPositionRepository,
    private val scheduleDateFormatterService: AccessibleDateFormatter,
    private val metadataService: MetadataChangeObserver,
    private val playbackService: PlaybackController,
    private val resources: Resources,
    private val currentTimeProvider: () -> Date = { Date() }
) : ViewModel(), JourneyStatsReporter {

    // Set by reportJourney and replaced by updateLiveMetadata, which copies it and so needs it set
    // first.
    lateinit var scheduleMetadata: ScheduleMetadata

    // True when now is inside the half-open range from startTime to endTime; while true,
    // loadProgressLabels leaves every label as it is.
    var isAiring: Boolean = false
        private set

    private var isUpcoming: Boolean = false

    // True only when this item is the current playable and the player reports muted or loading, as
    // computed by updatePlayingState.
    var isPlaybackActive: Boolean = false
        private set

    // Called after every setPlaying, even when the value has not changed; reset sets it to null.
    var onPlayingChanged: (() -> Unit)? = null

    var onPositionChanged: (() -> Unit)? = null

    // Comes from the label passed in when there is one, otherwise from the position repository.
    var progressLabel: String? = null
        private set

    var isFinished: Boolean = false
        private set

    // getDurationLabel prefers this value to the percentage text; a position update sets it to
    // null.
    private var durationLabel: String? = null

    // Holds whatever getResumeSeconds returns for the on-demand position; getDurationLabel uses it
    // as the plural quantity.
    var progressPercent: Int? = null
        private set

    // Only the latest loadImage caller's callback is kept; it is cleared once a result is
    // delivered, or by reset.
    private var resultCallback: ((attempt: LegacyResult<FetchedImage>) -> Unit)? = null

    // Each loadImage call bumps this counter, and a result is delivered only if its captured
    // number still matches. For example, with calls 1 and 2 in flight, a late result for 1 is
    // dropped because 1 != 2.
    private var imageRequest = 0

    lateinit var statsContext: StatsContext
        private set

    // Passes nulls, so progressLabel is reloaded from the repository and durationLabel becomes
    // null. getDurationLabel then falls back to the percentage.
    private val playbackPositionListener: (PlayableWithPosition) -> Unit = {
        loadProgressLabels(null, null)
        onPositionChanged?.invoke()
    }

    // Both listeners are kept as fields so that reset can remove the same instances it added.
    private val metadataListener: (MetadataChangeEvent) -> Unit = { updatePlayingState() }

    private val playbackStateListener: (Unit) -> Unit = { updatePlayingState() }

    private lateinit var journeyOrigin: JourneyOrigin

    private var programmeContext: ProgrammeContext? = null

    // Remembers the playable whose vpid listener was added, so reset detaches from that vpid even
    // after updateLiveMetadata has swapped the playable.
    private var registeredPlayable: PlayableMetadata? = null

    private fun createProgrammeContext(
        playableId: PlayableId,
        stationId: String?,
        type: PlayableMetadataType
    ): ProgrammeContext {
        val statsType = type.toProgrammeType()
        return ProgrammeContext(playableId.toPlayableId(), statsType, stationId)
    }

    // The start is inclusive and the end exclusive. With a 10:00–11:00 slot, 10:00 counts as
    // airing and 11:00 does not.
    private fun isNowBetween(startTime: Date, endTime: Date): Boolean {
        val now = currentTimeProvider.invoke()
        return (now.after(startTime) || now == startTime) &&
            now.before(endTime)
    }

    private fun isBefore(startTime: Date) = currentTimeProvider.invoke().before(startTime)

    private fun updatePlayingState() {
        // The item counts as playing only when it is the current playable and the player is muted
        // or loading.
        setPlaying(isCurrentPlayable() && (playbackService.isMuted || playbackService.isLoading))
    }

    private fun setPlaying(value: Boolean) {
        isPlaybackActive = value
        onPlayingChanged?.invoke()
    }

    private fun loadProgressLabels(rmsProgressLabel: String?, rmsDurationLabel: String?) {
        // Without a playable, none of the labels change.
        playableMetadata?.let {
            if (!isAiring) {
                durationLabel = rmsDurationLabel
                val positionInfo = playbackPositionService.getPlaybackPosition(
                    it.id,
                    PlaybackType.ON_DEMAND
                )

                // An explicit label wins; the repository label is used only when the argument is
                // null.
                progressLabel = rmsProgressLabel ?: playbackPositionService.getPositionLabel(
                    it.id,
                    it.playableType,
                    resources
                )
                // A missing position counts as not finished.
                isFinished = positionInfo?.isNearEnd ?: false
                progressPercent = playbackPositionService.getResumeSeconds(it.id, PlaybackType.ON_DEMAND)
            }
        }
    }

    // Detaches from all three event sources and drops the callbacks. After this, a pending image
    // result finds no callback to call.
    override fun reset() {
        registeredPlayable?.let {
            playbackPositionService.removeVpidListener(
                it.id.vpid,
                playbackPositionListener
            )
        }
        metadataService.getObservers().removeListener(metadataListener)
        playbackService.playerReadyEvents.removeListener(playbackStateListener)

        onPositionChanged = null
        onPlayingChanged = null
        resultCallback = null
    }

    // Returns the first available of: durationLabel, the complete_percentage plural chosen by
    // progressPercent, then an empty string. For example, with no label and 40 it returns the
    // plural text for 40.
    fun getDurationLabel(resources: Resources): String {
        return durationLabel
            ?: progressPercent?.let { resources.getQuantityString(R.plurals.complete_percentage, it) }
            ?: ""
    }

    fun hasPlayableMetadata() = scheduleMetadata.playableMetadata != null

    val playableImageUrl: URL
        get() = scheduleMetadata.playableImageUrl

    val playableMetadata: PlayableMetadata?
        get() = scheduleMetadata.playableMetadata

    val primaryTitle: String
        get() = scheduleMetadata.primaryTitle

    // The JVM name avoids a clash with getProgressPercent, the generated getter of the
    // progressPercent property.
    @JvmName("getResumeProgressPercent")
    fun getProgressPercent(): Int? {
        return playableMetadata?.let {
            // Live playables are looked up at LIVE_EDGE; otherwise ON_DEMAND is used, which is the
            // only type loadProgressLabels ever uses.
            val type = if (it.isLive) PlaybackType.LIVE_EDGE else PlaybackType.ON_DEMAND
            return playbackPositionService.getResumeSeconds(it.id, type)
        }
    }

    val secondaryTitle: String?
        get() = scheduleMetadata.secondaryTitle

    val startDateLabel: String
        get() = scheduleDateFormatterService.formatAccessibleDate(scheduleMetadata.startTime)

    val startTimeLabel: String
        get() = scheduleDateFormatterService.formatAccessibleDateShort(scheduleMetadata.startTime)

    val tertiaryTitle: String?
        get() = scheduleMetadata.tertiaryTitle

    // Returns false when nothing is current. It also returns false when this item has no playable
    // but the current id is non-null.
    fun isCurrentPlayable(): Boolean {
        val currentMetadata = metadataService.currentMetadata
        if (currentMetadata == null) {
            return false
        } else {
            return currentMetadata.id == playableMetadata?.id
        }
    }

    fun loadImage(
        width: Int,
        height: Int,
        wrappedResult: ((attempt: LegacyResult<FetchedImage>) -> Unit)?
    ) {
        this.resultCallback = wrappedResult
        // The counter is incremented before the request, so this load supersedes any earlier one
        // still pending.
        val request = ++imageRequest
        imageService.loadBySize(
            width, height, playableImageUrl
        ) { attempt ->
            if (request == imageRequest) {
                // The callback is cleared after one call, so each load delivers at most once.
                this.resultCallback?.invoke(attempt)
                this.resultCallback = null
            }
        }
    }

    override fun reportJourney(
        displayableMetadata: DisplayableMetadata,
        journeyOrigin: JourneyOrigin,
        journeyCurrentState: JourneyCurrentState,
        containerContext: ContainerContext?,
        searchContext: SearchContext?,
        initialProgressLabel: String?,
        programmeContext: ProgrammeContext?
    ) {
        // Metadata that is not a ScheduleMetadata is ignored, and no state is set.
        if (displayableMetadata !is ScheduleMetadata) {
            return
        }

        scheduleMetadata = displayableMetadata
        // isAiring must be set before loadProgressLabels, which checks it.
        isAiring = isNowBetween(scheduleMetadata.startTime, scheduleMetadata.endTime)
        val playableMetadata = scheduleMetadata.playableMetadata
        isUpcoming = isBefore(scheduleMetadata.startTime)
        loadProgressLabels(initialProgressLabel, scheduleMetadata.durationLabel)
        registeredPlayable = playableMetadata
        playableMetadata?.let {
            playbackPositionService.addVpidListener(
                it.id.vpid,
                playbackPositionListener
            )
        }
        // Each call adds the listeners again; reset is what removes them.
        metadataService.getObservers().addListener(metadataListener)
        playbackService.playerReadyEvents.addListener(playbackStateListener)

        this.journeyOrigin = journeyOrigin
        // A context passed in wins; otherwise one is built from the playable. Without either, it
        // stays null.
        this.programmeContext = programmeContext ?: playableMetadata?.let {
            createProgrammeContext(
                it.id,
                it.stationId?.id,
                it.playableType
            )
        }
        // Uses the resolved field rather than the parameter, so a context built from the playable
        // reaches the stats.
        this.statsContext = StatsContext(
            journeyCurrentState,
            journeyOrigin,
            programmeContext = this.programmeContext
        )

        // Sets the initial playing state and notifies onPlayingChanged.
        updatePlayingState()
    }

    fun updateLiveMetadata(metadataForCurrentLiveItem: PlayableMetadata) {
        // Only the playable changes. The position listener stays on the earlier playable's vpid.
        scheduleMetadata = scheduleMetadata.copy(playableMetadata = metadataForCurrentLiveItem)
        updatePlayingState()
    }
}
