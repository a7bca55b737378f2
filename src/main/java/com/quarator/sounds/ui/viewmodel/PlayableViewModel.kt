/*
 * Holds the display state for one playable item. `bind` takes its metadata and stats context,
 * reads its saved position, and subscribes to position, metadata and player-state events. `unbind`
 * removes those subscriptions and clears every callback. Position events recompute progress and
 * fire `onReadyCallback`, while metadata and player events recompute `isPlaying` and fire
 * `stateListener`. The lateinit fields are set only when `bind` receives a `PlayableMetadata`, so
 * reading them, building stats or loading images before such a bind throws.
 */
package com.quarator.sounds.ui.viewmodel

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import app.availability.PlaybackService
import app.playback.model.PlayerState
import com.quarator.sounds.R
import app.image3.FetchedImage
import com.quarator.sounds.images.ImageService
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.PlayableWithPosition
import com.quarator.sounds.playback.metadata.DisplayableMetadata
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.metadata.PlayableMetadataType
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.playback.position.PositionType
import com.quarator.sounds.stats.ContainerContext
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.stats.StatsMapper
import com.quarator.sounds.util.Result2

class PlayableViewModel(
        private val imageService: ImageService,
        private val metadataService: MetadataService,
        private val playbackService: PlaybackService,
        private val playbackPositionService: PlaybackPositionService,
        private val resources: Resources
) : ViewModel(), ContainerEventHandler {
    lateinit var id: PlayableId
        private set
    lateinit var metadata: PlayableMetadata
        private set
    lateinit var journeyOrigin: JourneyOrigin
        private set
    lateinit var journeyCurrentState: JourneyCurrentState
        private set
    lateinit var programmeContext: ProgrammeContext
        private set
    var containerContext: ContainerContext? = null
        private set
    var onReadyCallback: (() -> Unit)? = null
    var lastPosition: Int? = null
        private set
    var isCompleted: Boolean = false
        private set
    var isPlaying: Boolean = false
        private set
    var stateListener: (() -> Unit)? = null
    var positionKey: String? = null
        private set
    private var durationLabel: String? = null
    private var durationMinutes: Int? = null

    private var programmeImageCallback: ((Result2<FetchedImage>) -> Unit)? = null
    private var stationImageCallback: ((Result2<FetchedImage>) -> Unit)? = null

    /**
     * Calls `updatePosition` with no arguments, so a key or label passed to `bind` is replaced:
     * `positionKey` falls back to the time-remaining text and `durationLabel` becomes null,
     * leaving `getDurationLabel` to build text from minutes.
     */
    private val positionUpdateListener: (item: PlayableWithPosition) -> Unit = {
        updatePosition()
        onReadyCallback?.invoke()
    }

    /**
     * Listeners are held in fields so that `unbind` can remove the same instances that `bind`
     * added.
     */
    private val metadataUpdateListener: (MetadataService.MetadataChangeEvent) -> Unit = { refreshPlayingState() }
    private val playerUpdateListener: (Unit) -> Unit = { refreshPlayingState() }

    private fun createContainerContext(): ContainerContext? {
        return StatsMapper.ContainerContextMapper.map(metadata)
    }

    private fun createProgrammeContext(id: PlayableId, stationVpid: String?, type: PlayableMetadataType): ProgrammeContext {
        val programmeType = StatsMapper.ProgrammeTypeMapper.map(type)
        return ProgrammeContext(
                StatsMapper.ProgrammeIdMapper.map(id),
                programmeType,
                stationVpid)
    }

    fun buildStatsContext(): StatsContext {
        return StatsContext(
                journeyCurrentState,
                journeyOrigin,
                programmeContext,
                containerContext
        )
    }

    private fun refreshPlayingState() {
        // BUFFERING counts as playing, but only when the service's current item is this one.
        val isCurrentAndPlaying = isCurrentPlayable() && (playbackService.playerState == PlayerState.PLAYING || playbackService.playerState == PlayerState.BUFFERING)
        setIsPlaying(isCurrentAndPlaying)
    }

    private fun setIsPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        // Fires on every refresh, even when the value is unchanged.
        stateListener?.invoke()
    }


    private fun updatePosition(positionKey: String? = null, durationLabel: String? = null) {
        // Live items update only `lastPosition`. The key, label, completion and minutes keep their
        // earlier values.
        val type = if (metadata.isLive) PositionType.LIVE_EDGE else PositionType.ON_DEMAND
        lastPosition = playbackPositionService.getPositionPercent(id, type)

        if (!metadata.isLive) {
            this.positionKey = positionKey ?: playbackPositionService.getTimeRemainingText(id, resources)
            this.durationLabel = durationLabel

            val position = playbackPositionService.getPosition(metadata.id, PositionType.ON_DEMAND)
            // An item with no saved on-demand position counts as not completed.
            isCompleted = position?.isCompleted ?: false
            durationMinutes = playbackPositionService.getTimeRemainingMinutes(metadata.id)
        }
    }

    fun isCurrentPlayable(): Boolean {
        // Gives false when the service has no current metadata.
        return metadataService.currentMetadata()?.id == id
    }

    fun loadProgrammeImage(width: Int, height: Int, callback: ((Result2<FetchedImage>) -> Unit)?) {
        // A second call before the first result arrives replaces the callback. The first result
        // then goes to the newer callback and clears it, so the later result reaches no one.
        this.programmeImageCallback = callback
        imageService.loadPlayableImage(width, height, metadata.id.vpid, metadata.playableImageUrl) {
            this.programmeImageCallback?.invoke(it)
            this.programmeImageCallback = null
        }
    }

    fun loadStationImage(width: Int, callback: ((Result2<FetchedImage>) -> Unit)?) {
        this.stationImageCallback = callback
        // Without a station URL nothing is loaded and the stored callback is never invoked.
        metadata.stationImageUrl?.let { url ->
            imageService.loadTemplateImage(width, url) {
                this.stationImageCallback?.invoke(it)
                this.stationImageCallback = null
            }
        }
    }

    override fun unbind() {
        playbackPositionService.removeVpidListener(id.vpid, positionUpdateListener)
        metadataService.metadataChangeEvents.unsubscribe(metadataUpdateListener)
        playbackService.stateChangeEvents.removeListener(playerUpdateListener)

        onReadyCallback = null
        stateListener = null
        stationImageCallback = null
        programmeImageCallback = null
    }

    override fun bind(metadata: DisplayableMetadata, journeyOrigin: JourneyOrigin, journeyCurrentState: JourneyCurrentState, containerContext: ContainerContext?, positionKey: String?) {
        (metadata as? PlayableMetadata)?.let {
            this.metadata = it
            id = it.id
            // Must run after `metadata` and `id` are assigned, because `updatePosition` reads
            // both.
            updatePosition(positionKey, it.duration?.label)

            playbackPositionService.addVpidListener(id.vpid, positionUpdateListener)
            metadataService.metadataChangeEvents.subscribe(metadataUpdateListener)
            playbackService.stateChangeEvents.addListener(playerUpdateListener)

            this.journeyOrigin = journeyOrigin
            this.journeyCurrentState = journeyCurrentState
            // A container context supplied by the caller takes precedence over one derived from
            // the metadata.
            this.containerContext = containerContext ?: createContainerContext()
            programmeContext = createProgrammeContext(id, it.stationId?.id, this.metadata.playableType)

            // Sets `isPlaying` once at bind time, because the listeners only react to later
            // events.
            refreshPlayingState()
        }
    }

    /**
     * Prefers the stored label. Otherwise it uses the plural string for the remaining minutes; for
     * example, 5 minutes passes 5 as both quantity and argument. If there is neither a label nor a
     * minute count, it returns an empty string.
     */
    fun getDurationLabel(resources: Resources): String {
        var durationLabel = durationLabel
        val durationMinutes = durationMinutes

        if (durationLabel == null) {
            if (durationMinutes != null) {
                durationLabel = resources.getQuantityString(R.plurals.plural_mins, durationMinutes, durationMinutes)
            } else {
                durationLabel = ""
            }
        }

        return durationLabel
    }
}
