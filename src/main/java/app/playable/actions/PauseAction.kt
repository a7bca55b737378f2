package app.playable.actions

import app.analytics.events.ReportPlayableEventCallback
import app.playback9.IPausable

class PauseAction(
    private val pauseCommandable: IPausable,
    private val reportPauseEventUseCase: ReportPlayableEventCallback
) {
    fun pause() {
        // The event is reported before the pause command is issued.
        reportPauseEventUseCase.reportPlayableEvent()
        pauseCommandable.pause()
    }
}
