/*
 * Holds one schedule entry's metadata and exposes its titles, times, image, resume position and
 * live-playing state to a list item. bind (or setScheduleMetadata) must set scheduleMetadata
 * before any getter reads it. bind also works out whether the slot is on air now, loads the
 * on-demand position, registers position, metadata and player-state listeners, and builds the
 * stats context. Those listeners recompute the position or live state and notify the view through
 * onPositionChanged and onStateChanged. unbind removes the listeners bind added and clears the
 * callbacks.
 */
package com.quarator.sounds.ui.viewmodel

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import app.availability.PlaybackService
import app.playback.model.PlayerState
import app.ui.util.DurationFormatter
import com.quarator.sounds.R
import app.image3.FetchedImage
import com.quarator.sounds.images.ImageService
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.PlayableWithPosition
import com.quarator.sounds.playback.metadata.DisplayableMetadata
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.metadata.PlayableMetadataType
import com.quarator.sounds.playback.metadata.ScheduleMetadata
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.playback.position.PositionType
import com.quarator.sounds.stats.ContainerContext
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.stats.StatsMapper
import com.quarator.sounds.util.Result2
import java.net.URL
import java.util.Date

/**
 * Provides the programme data displayed by a schedule item.
 */
@Suppress("TooManyFunctions")
class ScheduleItemViewModel(
    private val imageService: ImageService,
    private val playbackPositionService: PlaybackPositionService,
    private val scheduleDateFormatterService: DurationFormatter,
    private val metadataService: MetadataService,
    private val playbackService: PlaybackService,
    private val resources: Resources,
    private val currentTimeProvider: () -> Date = { Date() }
) : ViewModel(), ContainerEventHandler {

    // lateinit, so reading any schedule getter before bind or setScheduleMetadata throws
    // UninitializedPropertyAccessException.
    private lateinit var scheduleMetadata: ScheduleMetadata
    // Set only in bind, so it reflects the time of binding and is not refreshed as the clock
    // passes the end time.
    private var airing: Boolean = false
    private var playingLive: Boolean = false
    var onStateChanged: (() -> Unit)? = null
    var onPositionChanged: (() -> Unit)? = null
    var positionLabel: String? = null
    private var hasResumePosition: Boolean = false
    private var durationText: String? = null
    private var positionMinutes: Int? = null
    private lateinit var statsContext: StatsContext
    private lateinit var journeyOrigin: JourneyOrigin
    private var programmeContext: ProgrammeContext? = null
    // Kept apart from playableMetadata so unbind removes the listener for the same vpid that bind
    // registered, even after updateCurrentLiveItem has swapped the playable.
    private var registeredPlayable: PlayableMetadata? = null
    private var imageCallback: ((Result2<FetchedImage>) -> Unit)? = null

    // Incremented by each loadImage call so that only the newest request delivers. For example, if
    // requests 1 and 2 are in flight, request 1's result arrives when imageRequest is already 2
    // and is dropped.
    private var imageRequest = 0

    // Calls loadPosition with no arguments, so durationText becomes null and the label falls back
    // to the service's remaining-time text.
    private val positionListener: (PlayableWithPosition) -> Unit = {
        loadPosition()
        onPositionChanged?.invoke()
    }

    private val metadataListener: (MetadataService.MetadataChangeEvent) -> Unit = {
        updateLiveState()
    }

    private val playbackListener: (Unit) -> Unit = {
        updateLiveState()
    }

    val isResumable
        get() = hasResumePosition

    val isCurrentlyPlaying: Boolean
        get() {
            // False when nothing is loaded in the player, since the current id is then null.
            val currentId = metadataService.currentMetadata()?.id
            return currentId != null && currentId == playableMetadata?.id
        }

    val isAiring: Boolean
        get() = airing

    val isPlayingLive: Boolean
        get() = playingLive

    private fun isNowBetween(startTime: Date, endTime: Date): Boolean {
        val currentDate = currentTimeProvider()
        // Inclusive of the start and exclusive of the end. For a 10:00 to 11:00 slot, 10:00 counts
        // as airing and 11:00 does not.
        return (currentDate.after(startTime) || currentDate == startTime) && currentDate.before(endTime)
    }

    private fun isInFuture(startTime: Date): Boolean {
        return currentTimeProvider().before(startTime)
    }

    private fun updateLiveState() {
        // Needs this item to be the loaded one and the player to be PLAYING or BUFFERING. A paused
        // player makes it false.
        setPlayingLive(isCurrentlyPlaying && (playbackService.playerState == PlayerState.PLAYING || playbackService.playerState == PlayerState.BUFFERING))
    }

    private fun setPlayingLive(value: Boolean) {
        playingLive = value
        // Notifies on every call, even when the value has not changed.
        onStateChanged?.invoke()
    }

    private fun loadPosition(positionLabel: String? = null, durationString: String? = null) {
        val playableMetadata = this.playableMetadata ?: return

        // Returns before any field is written, so the position fields keep whatever values they
        // held before.
        if (airing) {
            // If an item is airing, we don't need to load the resume position.
            return
        }

        this.durationText = durationString

        val currentPosition = playbackPositionService.getPosition(playableMetadata.id, PositionType.ON_DEMAND)

        // An explicitly passed label takes precedence over the service's remaining-time text.
        this.positionLabel = positionLabel ?: playbackPositionService.getTimeRemainingText(playableMetadata.id, resources)
        // Treats a missing stored position as having no resume point.
        hasResumePosition = currentPosition?.hasResumePosition() ?: false
        positionMinutes = currentPosition?.positionMinutes
    }

    private fun createProgrammeContext(id: PlayableId, stationId: String?, type: PlayableMetadataType) =
        ProgrammeContext(
            StatsMapper.ProgrammeIdMapper.map(id),
            StatsMapper.ProgrammeTypeMapper.map(type),
            stationId
        )

    fun getPlaybackPosition(): Int? {
        val playableMetadata = this.playableMetadata ?: return null
        // Live playables read the live-edge position; all others read the on-demand one.
        val type = if (playableMetadata.isLive) PositionType.LIVE_EDGE else PositionType.ON_DEMAND
        return playbackPositionService.getPositionMinutes(playableMetadata.id, type)
    }

    fun getStatsContext() = statsContext

    fun getScheduleMetadata() : ScheduleMetadata {
        return scheduleMetadata
    }

    fun setScheduleMetadata(scheduleMetadata: ScheduleMetadata) {
        this.scheduleMetadata = scheduleMetadata
    }

    fun getFormattedStartTime(): String =
        scheduleDateFormatterService.formatTime(scheduleMetadata.startTime)

    fun getFormattedDate(): String =
        scheduleDateFormatterService.formatDate(scheduleMetadata.startTime)

    fun getSecondaryTitle(): String? {
        return scheduleMetadata.secondaryTitle
    }

    fun getTertiaryTitle(): String? {
        return scheduleMetadata.tertiaryTitle
    }

    fun getPrimaryTitle(): String {
        return scheduleMetadata.primaryTitle
    }

    fun getScheduleImageUrl(): URL? {
        return scheduleMetadata.playableImageUrl
    }

    val playableMetadata: PlayableMetadata?
        get() = scheduleMetadata.playableMetadata

    fun loadImage(width: Int, height: Int, callback: ((Result2<FetchedImage>) -> Unit)?) {
        imageCallback = callback
        val request = ++imageRequest

        // With no image URL no request is made, and the stored callback is never invoked.
        getScheduleImageUrl()?.let { imageUrl ->
            imageService.loadSizedImage(width, height, imageUrl) { imageResult ->
                if (request == imageRequest) {
                    imageCallback?.invoke(imageResult)
                    // Cleared so the callback fires at most once per request.
                    imageCallback = null
                }
            }
        }
    }

    fun updateCurrentLiveItem(metadataForCurrentLiveItem: PlayableMetadata) {
        // Replaces the playable metadata with the current live item.
        scheduleMetadata = scheduleMetadata.copy(playableMetadata = metadataForCurrentLiveItem)
        updateLiveState()
    }

    override fun unbind() {
        registeredPlayable?.let {
            playbackPositionService.removeVpidListener(it.id.vpid, positionListener)
        }
        metadataService.metadataChangeEvents.removeListener(metadataListener)
        playbackService.stateChangeEvents.removeListener(playbackListener)
        onPositionChanged = null
        onStateChanged = null
        imageCallback = null
    }

    override fun bind(
        displayableMetadata: DisplayableMetadata,
        journeyOrigin: JourneyOrigin,
        journeyCurrentState: JourneyCurrentState,
        statsContext: ContainerContext?,
        positionLabel: String?
    ) {
        // Metadata of any other type is ignored, leaving all previous state untouched.
        if (displayableMetadata is ScheduleMetadata) {
            scheduleMetadata = displayableMetadata
            airing = isNowBetween(displayableMetadata.startTime, scheduleMetadata.endTime)
            var playableMetadata = scheduleMetadata.playableMetadata
            isInFuture(scheduleMetadata.startTime)

            // Runs after scheduleMetadata is assigned because loadPosition reads playableMetadata
            // through it.
            loadPosition(positionLabel, scheduleMetadata.durationLabel)

            // Also set to null when the entry has no playable, so unbind then skips removing a
            // position listener.
            registeredPlayable = playableMetadata
            playableMetadata?.let {
                playbackPositionService.addVpidListener(it.id.vpid, positionListener)
            }

            metadataService.metadataChangeEvents.addListener(metadataListener)
            playbackService.stateChangeEvents.addListener(playbackListener)
            this.journeyOrigin = journeyOrigin
            programmeContext = playableMetadata?.let {
                createProgrammeContext(
                    it.id,
                    it.stationId?.id,
                    it.playableType
                )
            }
            // programmeContext is null when the entry has no playable.
            this.statsContext = StatsContext(journeyCurrentState, journeyOrigin, programmeContext)
            // Sets the initial live state so isPlayingLive is correct before any event arrives. It
            // also triggers onStateChanged if that callback is already set.
            updateLiveState()
        }
    }

    fun getDurationText(resources: Resources): String {
        // Order of preference is the schedule duration label, then the plural minutes string, then
        // an empty string. With no label and positionMinutes 5, plural_mins is chosen for quantity
        // 5 and formatted with 5.
        return durationText ?: positionMinutes?.let {
            resources.getQuantityString(R.plurals.plural_mins, it, it)
        } ?: ""
    }

    fun hasPlayableMetadata(): Boolean {
        // Like the other schedule getters, this throws if scheduleMetadata has not been set yet.
        return scheduleMetadata.playableMetadata != null
    }
}
