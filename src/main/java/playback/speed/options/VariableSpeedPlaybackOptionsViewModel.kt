/*
 * Exposes the playback speed choices and the list UI state for the speed sheet, and sends stats
 * clicks for opening, closing and choosing. Options come from PlaybackSpeedOptions.all(), whose
 * entries pair a speed (first) with its click (second). speedOptions keeps the same order, so one
 * position indexes both. The selected mark is worked out from the play queue's current speed, once
 * for speedOptions and again on every buildUiState.
 */
package playback.speed.options

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.legacy.playqueue.LegacyPlayQueueState
import app.playback5.MetadataChangeObserver
import app.playqueue7.StatsDispatcher
import app.renmeto.StatsContextFactoryHolder
import app.ui.impactrail.OptionsItemUIState
import app.ui.impactrail.OptionsListUIState
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import playback.speed.PlaybackSpeedOptions
import playback.speed.SpeedOption

class VariableSpeedPlaybackOptionsViewModel(
    private val soundsPlayQueueService: LegacyPlayQueueState,
    private val metadataService: MetadataChangeObserver,
    private val statsBroadcastService: StatsDispatcher,
    private val playbackSpeedLabelFormatter: PlaybackSpeedLabelFormatter
) : ViewModel() {

    /**
     * Computed once at construction, so its isSelected and label are never updated later, while
     * buildUiState recomputes the selection each time.
     */
    val speedOptions: List<SpeedOption> = PlaybackSpeedOptions.all().map { (value) ->
        val isSelected = value == soundsPlayQueueService.playbackSpeed
        SpeedOption(
            playbackSpeedLabelFormatter.formatSpeed(value),
            playbackSpeedLabelFormatter.formatLabel(value, isSelected),
            value, isSelected
        )
    }

    /**
     * Must stay declared after speedOptions, because initializers run in order and buildUiState
     * reads that list.
     */
    private val mutableState = MutableLiveData(buildUiState())
    private val journeyState = JourneyCurrentState(Page(PageType.PLAYER))
    private val journeyOrigin = JourneyOrigin("player")

    val uiState: LiveData<OptionsListUIState> = mutableState

    private fun buildUiState(): OptionsListUIState {
        val heading = playbackSpeedLabelFormatter.getHeading()
        val options = speedOptions.map {
            val isSelected = it.speed == soundsPlayQueueService.playbackSpeed
            OptionsItemUIState(it.text, playbackSpeedLabelFormatter.formatLabel(it.speed, isSelected), isSelected)
        }
        return OptionsListUIState(heading, options)
    }

    /**
     * The current metadata is read on each call, so every click carries the metadata of that
     * moment; the last argument is passed as null.
     */
    private fun createStatsContext(): StatsContext {
        return StatsContextFactoryHolder.createStatsContext(
            metadataService.currentMetadata,
            journeyState,
            journeyOrigin,
            null
        )
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun refreshOptions() {
        mutableState.value = buildUiState()
    }

    fun sendCloseClick() {
        statsBroadcastService.onClick(Click.VARIABLE_SPEED_PLAYBACK_OPTIONS_CLOSE, createStatsContext())
    }

    /**
     * position must match the index used for speedOptions; elementAt throws if it is out of range.
     */
    fun sendSpeedSelectedClick(position: Int) {
        statsBroadcastService.onClick(PlaybackSpeedOptions.all().elementAt(position).second, createStatsContext())
    }

    fun sendOpenClick() {
        statsBroadcastService.onClick(Click.VARIABLE_SPEED_PLAYBACK_OPTIONS_OPEN, createStatsContext())
    }
}
