/*
 * Reports an impression for its content once a delayed check finds the content half visible, and
 * can report again after the screen pauses and resumes. Layout callbacks store the content's
 * window bounds in saved state and start a check, and lifecycle resume events start one too. Each
 * check goes through ImpressionCheckScheduler, and its visibility lambda reads the bounds state
 * when it is called, not when it was scheduled. A saved sent flag blocks further checks after a
 * report, and ON_PAUSE clears that flag only when enabled is true.
 */
package app.errorui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.impressions3.ImpressionCheckScheduler
import app.impressions3.ViewabilityChecker
import app.impressions3.statsConfigState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

@Composable
fun ImpressionView(
    modifier: Modifier = Modifier,
    onImpression: () -> Unit,
    enabled: Boolean = statsConfigState.current.resendImpressionOnResume,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    content: @Composable BoxScope.() -> Unit
) {
    // Saveable, so an impression already reported is not reported again after the state is
    // recreated.
    val sent = rememberSaveable { mutableStateOf(false) }
    val bounds = rememberSaveable {
        // Until the first layout the bounds sit at the origin with Int.MAX_VALUE width and height,
        // and the first onGloballyPositioned call replaces them.
        mutableStateOf(ImpressionCoordinates(0F, Int.MAX_VALUE, 0F, Int.MAX_VALUE))
    }
    // Held with plain remember, so the job is not saved and is null again after recreation.
    val job = remember { mutableStateOf<Job?>(null) }
    val scope = rememberCoroutineScope()

    // Keyed on the owner, so the observer moves to the new lifecycle when the owner changes;
    // adding it to an already resumed lifecycle replays events up to ON_RESUME, which starts a
    // check at once.
    DisposableEffect(lifecycleOwner) {
        val observer =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_PAUSE) {
                    // Clearing the flag lets the next ON_RESUME schedule a check that can report
                    // the impression again.
                    if (enabled) {
                        setSentFlag(sent, false)
                    }
                }
                if (event == Lifecycle.Event.ON_RESUME) {
                    startTimer(scope, sent, job, bounds, onImpression)
                }
            }

        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Box(
            modifier =
                Modifier.onGloballyPositioned { coordinates ->
                    val windowBounds = coordinates.boundsInWindow()
                    // Runs on every layout or position change, so a scrolled item stores its new
                    // bounds and starts a fresh check each time.
                    writeBounds(
                        bounds,
                        ImpressionCoordinates(
                            windowBounds.left,
                            coordinates.size.width,
                            windowBounds.top,
                            coordinates.size.height,
                        ),
                    )
                    startTimer(scope, sent, job, bounds, onImpression)
                },
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}

private fun getJob(state: MutableState<Job?>): Job? {
    return state.value
}

private fun setJob(state: MutableState<Job?>, job: Job?) {
    state.value = job
}

private fun getSent(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setSent(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getBounds(state: MutableState<ImpressionCoordinates>): ImpressionCoordinates {
    return state.value
}

private fun setBounds(
    state: MutableState<ImpressionCoordinates>,
    value: ImpressionCoordinates,
) {
    state.value = value
}

// Schedules a delayed visibility check unless the impression has already been reported.
private fun maybeStartTimer(
    scope: CoroutineScope,
    sent: MutableState<Boolean>,
    job: MutableState<Job?>,
    bounds: MutableState<ImpressionCoordinates>,
    onImpression: () -> Unit,
) {
    if (!getSent(sent)) {
        // The returned job is kept so the next call hands it to the scheduler as oldJob, and
        // onVisible reports before setting sent, so later calls stop at the guard above.
        setJob(
            job,
            ImpressionCheckScheduler.scheduleVisibilityCheck(
                oldJob = getJob(job),
                coroutineScope = scope,
                visibilityCheck = {
                    ViewabilityChecker.isHalfVisible(
                        getBounds(bounds),
                    )
                },
                delay = 1000L,
                onVisible = {
                    onImpression()
                    setSentFlag(sent, true)
                },
            ),
        )
    }
}

private fun setSentFlag(state: MutableState<Boolean>, value: Boolean) {
    setSent(state, value)
}

private fun writeBounds(
    state: MutableState<ImpressionCoordinates>,
    value: ImpressionCoordinates,
) {
    setBounds(state, value)
}

/**
 * Single entry point used by both the lifecycle observer and the layout callback.
 */
private fun startTimer(
    scope: CoroutineScope,
    sent: MutableState<Boolean>,
    job: MutableState<Job?>,
    bounds: MutableState<ImpressionCoordinates>,
    onImpression: () -> Unit,
) {
    maybeStartTimer(scope, sent, job, bounds, onImpression)
}
