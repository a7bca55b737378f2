package uk.co.quarator.impression_ui

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.channels.Channel
import uk.co.quarator.impression_detection.ImpressionController
import uk.co.quarator.impression_detection.ImpressionListener
import uk.co.quarator.impression_ui.event.EventProcessor
import uk.co.quarator.impression_ui.event.ViewEvent

/**
 * Coordinates the full impression tracking pipeline.
 *
 * This class connects [ViewImpressionHelper], [EventProcessor], and [ImpressionController]
 * into a single flow:
 * - Receives view events from the channel
 * - Processes them into [ImpressionCandidate] instances
 * - Submits those candidates to the [ImpressionController]
 *
 * ### Example usage
 * ```
 * viewLifecycleOwner.lifecycleScope.launch {
 *     viewImpressionTracker.startTracking(recyclerView, impressionListener)
 * }
 * ...
 * viewImpressionTracker.stopTracking()
 * ```
 *
 * @param impressionController The controller that receives the impression candidates.
 * @param eventProcessor Transforms view events into impression candidates.
 * @param eventChannel Channel delivering [ViewEvent] instances.
 * @param viewImpressionHelper The adapter for explicit tracking and detaching.
 */
class ImpressionViewTracker (
    private val impressionController: ImpressionController,
    private val eventProcessor: EventProcessor,
    private val eventChannel: Channel<ViewEvent>,
    private val viewImpressionHelper: ViewImpressionHelper,
) {

    private var isCollecting = false

    /**
     * Starts tracking impressions on the provided [RecyclerView].
     *
     * Listens for events from the channel, processes them into
     * impression candidates, and submits them to [ImpressionController].
     *
     * This function keeps suspending on the channel until [stopTracking] has been called.
     *
     * @param recyclerView The RecyclerView to observe.
     * @param impressionListener Receives the detected impressions.
     */
    suspend fun startTracking(recyclerView: RecyclerView, impressionListener: ImpressionListener) {
        // Clears the reported set, so impressions from an earlier session can be reported again.
        impressionController.reset()
        viewImpressionHelper.beginTracking(recyclerView)
        impressionController.setListener(impressionListener)
        // Enabled only after the listener is set, so the first impressions reach the new listener.
        impressionController.enable()

        isCollecting = true
        // The flag is checked only between events. After stopTracking(), the loop returns once the
        // next event has been received and processed, or when the coroutine is cancelled. The
        // controller is disabled by then, so that last submission is ignored.
        while (isCollecting) {
            val event = eventChannel.receive()
            val impressions = eventProcessor.process(event)
            impressionController.submitCandidates(impressions)
        }
    }

    /**
     * Stops tracking and disables the [ImpressionController].
     *
     * Call this when you no longer wish to receive impression callbacks.
     */
    fun stopTracking() {
        isCollecting = false
        // Reset clears the pending and reported impressions. Disabling after it stops new timers
        // and submissions until the next startTracking().
        impressionController.reset()
        impressionController.disable()
        viewImpressionHelper.endTracking()
    }

}
