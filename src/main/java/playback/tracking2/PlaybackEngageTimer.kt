/*
 * Runs a one-shot delayed action in the given coroutine scope and tracks its progress. start sets
 * Waiting, and after delayBy it sets Engaged and runs the action; cancel resets the state to
 * Not_started and cancels the pending job.
 */
package playback.tracking2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration

internal class PlaybackEngageTimer(
    private val coroutineScope: CoroutineScope,
    val delayBy: Duration,
) {

    private var job: Job? = null
    var state = EngageState.Not_started


    fun cancel() {
        state = EngageState.Not_started
        job?.cancel()
    }

    fun isEngaged() = state == EngageState.Engaged

    fun start(action: () -> Unit) {
        state = EngageState.Waiting
        job = coroutineScope.launch {
            delay(delayBy)
            state = EngageState.Engaged
            action()
        }
    }

    enum class EngageState {
        Not_started,
        Waiting,
        Engaged,
    }

}
