/*
 * Reports rows as impressions once they have stayed in consecutive submitted batches for a
 * threshold time. Each batch records first-seen times and drops absent rows. scheduleNext keeps
 * one delayed coroutine aimed at the oldest pending row, which moves expired rows into
 * impressedIds, notifies the listener and reschedules.
 */
package app.impressions2

import app.impression2.ImpressionCandidate
import app.impression2.RowKey
import uk.co.quarator.impression_detection.SystemTimeProvider
import uk.co.quarator.impression_detection.TimeProvider
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DurationImpressionTracker(
    private val impressionDurationThresholdMillis: Long,
    private val timeProvider: TimeProvider = SystemTimeProvider(),
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default,
    onImpression: ((List<RowKey>) -> Unit)? = null
) : ImpressionTracker {

    override var listener: ((List<RowKey>) -> Unit)? = onImpression

    private val impressedIds: MutableSet<RowKey> = ConcurrentHashMap.newKeySet<RowKey>()
    private val pendingTimes = ConcurrentHashMap<RowKey, Long>()
    private val jobScheduled = AtomicBoolean(false)

    private val enabled = AtomicBoolean(true)

    private fun flushExpired() {
        val now = timeProvider.currentTimeMillis()
        // With a 1000 ms threshold, a row first seen at 5000 expires once now reaches 6000; the
        // list passed on may be empty.
        val expired = pendingTimes.filter { now - it.value >= impressionDurationThresholdMillis }.keys.toList()

        expired.forEach { id ->
            pendingTimes.remove(id)
            impressedIds.add(id)
        }

        listener?.invoke(expired)
    }

    private fun scheduleNext() {
        synchronized(this) {
            if (!enabled.get()) return
            if (jobScheduled.get()) return
            val next = pendingTimes.entries.minByOrNull { it.value } ?: return
            jobScheduled.set(true)

            // First seen at 5000, threshold 1000 and now 5400 give 600 ms; a negative value makes
            // delay return at once.
            val delayTime = (next.value + impressionDurationThresholdMillis) - timeProvider.currentTimeMillis()
            CoroutineScope(coroutineDispatcher).launch {
                delay(delayTime)
                flushExpired()
                jobScheduled.set(false)
                // reschedule if more items remain
                scheduleNext()
            }
        }
    }

    /**
     * A job already waiting still runs but finds nothing pending.
     */
    override fun pause() {
        pendingTimes.clear()
        enabled.set(false)
    }

    override fun resume() {
        enabled.set(true)
    }

    override fun submitCandidates(candidates: List<ImpressionCandidate>) {
        if (!enabled.get()) return

        val filtered = candidates.filterNot { impressedIds.contains(it.identifier) }
        val incomingIds = filtered.map { it.identifier }.toSet()
        // A row absent from this batch loses its timer, so it must appear in every batch to
        // impress.
        pendingTimes.keys
            .minus(incomingIds)
            .forEach { pendingTimes.remove(it) }

        filtered.forEach {
            // Keeping the earlier timestamp lets visible time build up across batches.
            if (!pendingTimes.containsKey(it.identifier)) {
                pendingTimes[it.identifier] = it.timestamp
            }
        }

        scheduleNext()
    }

    /**
     * Leaves enabled and any waiting job alone; reported rows can impress again.
     */
    override fun reset() {
        pendingTimes.clear()
        impressedIds.clear()
    }
}
