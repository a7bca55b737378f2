/*
 * Turns transport requests into PlaybackController calls, each gated by the ActionValidator; when
 * a request is refused nothing is recorded or played. Most commands first send a click event with
 * a fresh not-a-page StatsContext to the StatsDispatcher, then act; the item skips send none, and
 * the programme skips send theirs from the controller's callback with the programme context it
 * supplies.
 */
package app.mediaservice

import app.playback.model.ToggleState
import app.playback5.PlaybackController
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext

class PlayerControls(private val actionValidator: ActionValidator, private val playbackService: PlaybackController, private val statsBroadcastService: StatsDispatcher) {

	private fun createStatsContext() =
		StatsContext(
			JourneyCurrentState(
				Page(
					PageType.NOT_A_PAGE
				)
			)
		)

	private fun canControl() = actionValidator.isAllowed()

	fun pause(externalControllerType: ControllerType? = null) {
		val statsContext = createStatsContext()
		if (canControl()) {
			// An AUTO controller is logged with its own click types; any other or null controller
			// counts as an ordinary play/pause tap.
			if (externalControllerType == ControllerType.AUTO) statsBroadcastService.onClick(Click.AUTO_PAUSE, statsContext)
			else statsBroadcastService.onClick(
				Click.PLAY_PAUSE, statsContext
			)
			playbackService.pausePlayback()
		}
	}

	fun play(externalControllerType: ControllerType? = null) {
		if (canControl()) {
			val statsContext = createStatsContext()
			if (externalControllerType == ControllerType.AUTO) statsBroadcastService.onClick(Click.AUTO_PLAY, statsContext)
			else statsBroadcastService.onClick(
				Click.PLAY_RESUME, statsContext
			)
			playbackService.resumeCurrentMetadata()
		}
	}

	fun seekBackward(durationSecs: Long) {
		if (canControl()) {
			val statsContext = createStatsContext()
			statsBroadcastService.onClick(
				Click.PLAY_SEEK_BACKWARDS, statsContext
			)
			// Backward seeks reuse seekForward with a negative offset, so 30 becomes
			// seekForward(-30).
			playbackService.seekForward(-durationSecs.toInt())
		}
	}

	fun skipToNextItem() {
		// Item skips record no stats click.
		if (canControl()) playbackService.skipForward()
	}

	fun seekTo(position: Long) {
		if (canControl() && playbackService.playbackQuality == ToggleState.ENABLED) {
			val statsContext = createStatsContext()
			statsBroadcastService.onClick(Click.PLAY_SEEK_BAR, statsContext)
			// Position is in milliseconds and truncated to whole seconds, so 95500 becomes 95; -1
			// still records the click but seeks nowhere.
			if (position != -1L) {
				val secs = (position / 1000).toInt()
				playbackService.seekTo(secs)
			}
		}
	}

	fun seekForward(durationSecs: Long) {
		if (canControl()) {
			val statsContext = createStatsContext()
			statsBroadcastService.onClick(
				Click.PLAY_SEEK_FORWARDS, statsContext
			)
			playbackService.seekForward(durationSecs.toInt())
		}
	}

	fun skipToPreviousItem() {
		if (canControl()) playbackService.rewindToStart()
	}

	fun skipToNextProgramme() {
		if (canControl()) {
			// The click is sent from the callback so it can carry the programmeContext;
			// createStatsContext gives a fresh value and copy adds that context.
			playbackService.playCurrentWithStats { programmeContext ->
				val statsContext = createStatsContext()
				statsBroadcastService.onClick(
					Click.PLAY_SKIP_NEXT, statsContext.copy(programmeContext = programmeContext)
				)
			}
		}
	}

	fun skipToPreviousProgramme() {
		if (canControl()) {
			playbackService.playOrRestart { programmeContext ->
				val statsContext = createStatsContext()
				statsBroadcastService.onClick(
					Click.PLAY_SKIP_PREVIOUS, statsContext.copy(programmeContext = programmeContext)
				)
			}
		}
	}

	fun stop() {
		if (canControl()) {
			val statsContext = createStatsContext()
			statsBroadcastService.onClick(
				Click.PLAY_STOP, statsContext
			)
			playbackService.stopPlayback()
		}
	}
}
