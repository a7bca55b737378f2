package app.playable.actions

import app.analytics.events.ReportPlayableEventCallback
import app.playback9.Pausable

class PauseAction(
    private val pauseCommandable: Pausable,
    private val reportPauseEventUseCase: ReportPlayableEventCallback
) {
    fun pause() {
        // The event is reported before the pause command is issued.
        reportPauseEventUseCase.reportPlayableEvent()
        pauseCommandable.pause()
    }
}
