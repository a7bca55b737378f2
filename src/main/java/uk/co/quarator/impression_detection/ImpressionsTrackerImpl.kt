/*
 * Holds impression candidates until each has been pending for thresholdMillis, then reports them
 * and remembers them so later submissions skip them until reset. Each submission replaces the
 * pending map with its not-yet-reported candidates, keeping the first timestamp of any already
 * pending. One coroutine timer at a time, guarded by timerScheduled, sleeps until the oldest entry
 * is due, emits all expired entries and schedules itself again.
 */
package uk.co.quarator.impression_detection

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import uk.co.quarator.impression_detection.Impression
import uk.co.quarator.impression_detection.ImpressionCandidate
import uk.co.quarator.impression_detection.SystemTimeProvider
import uk.co.quarator.impression_detection.TimeProvider

class ImpressionsTrackerImpl(
    private val thresholdMillis: Long,
    private val timeProvider: TimeProvider = SystemTimeProvider(),
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    private var listener: ((List<Impression>) -> Unit)? = null
): ImpressionsTracker {

    private val reportedImpressions: MutableSet<Impression> = Collections.synchronizedSet(mutableSetOf<Impression>())
    private val pendingImpressions = ConcurrentHashMap<Impression, Long>()
    private val timerScheduled = AtomicBoolean(false)
    private val enabled = AtomicBoolean(true)

    private fun emitExpiredImpressions() {
        val now = timeProvider.currentTimeMillis()

        // An entry is ready once it has been pending at least thresholdMillis: with a threshold of
        // 1000, a timestamp of 500 and now at 1600, 1100 ≥ 1000 qualifies; the listener is called
        // even when ready is empty.
        val ready = pendingImpressions.filter { now - it.value >= thresholdMillis }.keys.toList()
        ready.forEach { candidate ->
            pendingImpressions.remove(candidate)
            reportedImpressions.add(candidate)
        }
        getListener()?.invoke(ready)
    }

    @Synchronized
    private fun scheduleTimerIfNotAlreadyRunning() {

        if (!enabled.get()) return

        if (!timerScheduled.get()) {

            val nextCandidate = pendingImpressions.minByOrNull { it.value }

            nextCandidate?.let {
                timerScheduled.set(true)
                // Time left until the oldest entry is due; with threshold 1000, timestamp 2000 and
                // now at 2400 this gives 600, and a non-positive value makes delay return at once.
                val delayTime = thresholdMillis + it.value - timeProvider.currentTimeMillis()
                CoroutineScope(dispatcher).launch {
                    delay(delayTime)
                    emitExpiredImpressions()
                    // Cleared before the recursive call, which would otherwise see a running timer
                    // and schedule nothing for entries still pending.
                    timerScheduled.set(false)
                    scheduleTimerIfNotAlreadyRunning()
                }
            }
        }
    }

    override fun reset() {
        pendingImpressions.clear()
        reportedImpressions.clear()
    }

    override fun disable() {
        pendingImpressions.clear()
        enabled.set(false)
    }

    override fun enable() {
        enabled.set(true)
    }

    override fun submitCandidates(candidates: List<ImpressionCandidate>) {

        if (!enabled.get()) return

        val freshCandidates = candidates.filterNot { reportedImpressions.contains(it.impression) }
        val freshItems = freshCandidates.map { it.impression }

        // Pending entries missing from this submission are dropped, so a candidate that disappears
        // and comes back starts its threshold over.
        pendingImpressions.entries.forEach { (impression, _) ->
            if (!freshItems.contains(impression)) {
                pendingImpressions.remove(impression)
            }
        }

        freshCandidates.forEach { candidate ->
            if (!pendingImpressions.containsKey(candidate.impression)) {
                pendingImpressions[candidate.impression] = candidate.timestamp
            }
        }
        scheduleTimerIfNotAlreadyRunning()
    }

    override fun setListener(listener: ((List<Impression>) -> Unit)?) {
        this.listener = listener
    }

    fun getListener(): ((List<Impression>) -> Unit)? = listener
}
