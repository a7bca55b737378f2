/*
 * Pauses through Pausable after first reporting the event, so the report is sent even if pausing
 * then throws.
 */
package app.playable.actions

import app.analytics.events.PlayableEventCallback
import app.playback9.Pausable

class PauseAction(
    private val pauseCommandable: Pausable,
    private val reportPauseEventUseCase: PlayableEventCallback
) {
    fun pause() {
        reportPauseEventUseCase.reportPlayableEvent()
        pauseCommandable.pause()
    }
}
