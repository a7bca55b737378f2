package app.cache

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.yield

class LatestJobRunner {
    @Volatile
    private var job: Job? = null
    private val ticket = AtomicLong()
    private val latest = AtomicLong()

    /**
     * Runs [block] once the blocks of all earlier callers have completed, in the order the calls were made.
     */
    suspend fun <T> runLatest(block: suspend () -> T): T = coroutineScope {
        // Each call takes a ticket in call order, and its block runs only once the latest counter
        // reaches that ticket.
        val myTicket = ticket.getAndIncrement()
        while (true) {
            if (latest.get() == myTicket) {
                return@coroutineScope async {
                    block()
                }.also {
                    job = it
                    it.invokeOnCompletion {
                        // This runs on completion, failure or cancellation alike, so one failing
                        // block never stalls the callers queued behind it.
                        latest.incrementAndGet()
                    }
                }.await()
            }
            // Waits for the most recently started block, then yields if it is still not this
            // caller's turn.
            job?.join()
            if (latest.get() != myTicket) yield()
        }
        throw IllegalStateException()
    }
}
