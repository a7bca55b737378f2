/*
 * Reports a one-time impression for a Compose element once at least half of its laid-out area
 * stays visible in the window for the given timeout while the lifecycle is resumed. Each layout
 * pass pushes coordinates into a shared flow. A launched coroutine filters out detached
 * coordinates and turns each one into a pair of full size and window-visible size. It drops
 * repeats, debounces, and runs only while RESUMED. The final collector checks the half-area rule,
 * calls the callback, then cancels its own coroutine.
 */
package app.impression

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.OnGloballyPositionedModifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.unit.toSize
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * A [OnGloballyPositionedModifier] implementation that calls [callbackState] when this element's
 * visible area has occupied at-least half of the area that are meant to be shown.
 */
class ImpressionModifier(
    val timeout: Duration,
    val callbackState: () -> Unit,
    val lifecycle: Lifecycle,
    private val coroutineScope: CoroutineScope,
) : OnGloballyPositionedModifier {
    /**
     * Only the latest layout is kept: with replay 1 and DROP_OLDEST, tryEmit never fails or
     * suspends, and each collection that flowWithLifecycle restarts on resume receives the most
     * recent coordinates at once.
     */
    private val coordinates = MutableSharedFlow<LayoutCoordinates>(
        /* replay = */
        1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    init {
        // Inside launch, `this` is the launched coroutine's scope, so the cancel after a hit stops
        // only this pipeline and the callback fires at most once per instance.
        coroutineScope.launch {
            // distinctUntilChanged runs before debounce so layout passes with an identical pair do
            // not restart the debounce timer; only a pair left unchanged for the whole timeout
            // reaches the check.
            PairFlow(VisibleCoordinatesFlow(coordinates))
                .distinctUntilChanged()
                .debounce(timeout)
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect(ImpressionCollector(callbackState, this))
        }
    }

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        // Called on every layout pass; the value is only buffered here, and all measuring happens
        // later in the coroutine.
        this.coordinates.tryEmit(coordinates)
    }

    private class ImpressionCollector(
        private val callback: () -> Unit,
        private val scope: CoroutineScope,
    ) : FlowCollector<Pair<Rect, Size>> {
        override suspend fun emit(value: Pair<Rect, Size>) {
            checkVisibility(value)
        }

        /**
         * The first component is the full measured size at the origin, and the second is the size
         * of the bounds clipped to the window.
         */
        private suspend fun checkVisibility(pair: Pair<Rect, Size>) {
            val (area, visibleRect) = pair
            val areaVolume = area.size.width * area.size.height
            val visibleRectVolume = visibleRect.width * visibleRect.height

            // The visible size must be positive and cover at least half of the full area.
            // For example, bounds of 100x100 (10000) with a visible 100x50 (5000) give 0.5, which
            // passes.
            if (visibleRectVolume > 0 && visibleRectVolume >= areaVolume * 0.5f) {
                callback()
                scope.cancel()
            }
        }
    }

    private class PairFlow(private val upstream: Flow<LayoutCoordinates>) :
        Flow<Pair<Rect, Size>> {
        override suspend fun collect(collector: FlowCollector<Pair<Rect, Size>>) {
            upstream.collect(PairCollector(collector))
        }
    }

    private class PairCollector(private val collector: FlowCollector<Pair<Rect, Size>>) :
        FlowCollector<LayoutCoordinates> {
        override suspend fun emit(value: LayoutCoordinates) {
            // For example, a 100x100 element with half of it clipped by the window edge emits
            // (Rect(0, 0, 100, 100), Size(100, 50)).
            collector.emit(Rect(Offset.Zero, value.size.toSize()) to value.boundsInWindow().size)
        }
    }

    /**
     * Two instances are equal when all four constructor values are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImpressionModifier) return false

        if (timeout != other.timeout) return false
        if (callbackState != other.callbackState) return false
        if (lifecycle != other.lifecycle) return false
        if (coroutineScope != other.coroutineScope) return false

        return true
    }

    /**
     * Combines the same four values that equals compares, keeping equal instances' hashes equal.
     */
    override fun hashCode(): Int {
        var result = timeout.hashCode()
        result = 31 * result + callbackState.hashCode()
        result = 31 * result + lifecycle.hashCode()
        result = 31 * result + coroutineScope.hashCode()
        return result
    }

    override fun toString(): String {
        return "OnImpressionModifier(timeout=$timeout, callbackState=$callbackState, lifecycle=$lifecycle, coroutineScope=$coroutineScope)"
    }

    private class VisibleCoordinatesFlow(private val upstream: Flow<LayoutCoordinates>) :
        Flow<LayoutCoordinates> {
        override suspend fun collect(collector: FlowCollector<LayoutCoordinates>) {
            upstream.collect(VisibleFilterCollector(collector))
        }
    }

    private class VisibleFilterCollector(private val collector: FlowCollector<LayoutCoordinates>) :
        FlowCollector<LayoutCoordinates> {
        override suspend fun emit(value: LayoutCoordinates) {
            // Detached coordinates are dropped before boundsInWindow is read downstream.
            if (value.isAttached) {
                collector.emit(value)
            }
        }
    }
}
