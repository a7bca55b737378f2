/*
 * Reports the rows of a RecyclerView as impression candidates to an ImpressionsController backed
 * by a duration tracker. track attaches a scroll listener, submits the visible rows at once, and
 * then suspends until it is cancelled. stop runs on entry and in finally; it detaches the
 * listener, then pauses and resets the controller. Each submission lists the attached children
 * that pass the filter, keyed by their adapter position with column 0.
 */
package app.impressiontracker

import androidx.recyclerview.widget.RecyclerView
import app.impression2.ImpressionCandidate
import app.impression2.RowKey
import app.impressions2.DurationImpressionTracker
import app.impressions2.ImpressionListener
import app.impressions2.ImpressionsController
import kotlinx.coroutines.awaitCancellation

/**
 * Builds trackers that report the rows of a RecyclerView that stay on screen for at least
 * [impressionDurationThresholdMillis].
 */
class ImpressionsViewTrackerFactory(private val impressionDurationThresholdMillis: Long = 1000L) {

    /**
     * Each call builds its own controller and duration tracker, so two trackers never share
     * impression state.
     */
    fun createTracker(itemFilter: (RecyclerView.ViewHolder) -> Boolean): ImpressionsViewTracker =
        ImpressionsViewTracker(ImpressionsController(DurationImpressionTracker(impressionDurationThresholdMillis)), itemFilter)
}

/**
 * Submits the visible rows that pass the filter each time the list scrolls or lays out again.
 */
class ImpressionsViewTracker(
    private val impressionsController: ImpressionsController,
    private val itemFilter: (RecyclerView.ViewHolder) -> Boolean
) {
    /**
     * Held so that stop can detach the listener; it is null while nothing is being tracked.
     */
    private var recyclerView: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            submitVisibleRows(recyclerView)
        }
    }

    /**
     * Tracks until the calling coroutine is cancelled or stop is called.
     */
    suspend fun track(recyclerView: RecyclerView, listener: ImpressionListener) {
        // Calling stop first means a second track call detaches the previous list and clears its
        // pending impressions.
        stop()
        this.recyclerView = recyclerView
        impressionsController.listener = listener
        impressionsController.resume()
        recyclerView.addOnScrollListener(scrollListener)
        // Submitting at once counts the rows already on screen before any scroll happens.
        submitVisibleRows(recyclerView)
        try {
            awaitCancellation()
        } finally {
            // awaitCancellation only ends by cancellation, so this finally block is where tracking
            // normally ends.
            stop()
        }
    }

    fun stop() {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
        impressionsController.pause()
        impressionsController.reset()
    }

    private fun submitVisibleRows(recyclerView: RecyclerView) {
        val now = System.currentTimeMillis()
        // Only laid-out children are checked. A holder with NO_POSITION, for example one being
        // removed, is skipped, and all candidates of one pass share the same timestamp.
        val candidates = (0 until recyclerView.childCount).mapNotNull { index ->
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(index))
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION && itemFilter(holder)) {
                ImpressionCandidate(now, RowKey.RowAndColumn(position, 0))
            } else {
                null
            }
        }
        impressionsController.submitCandidates(candidates)
    }
}
