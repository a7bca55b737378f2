/*
 * Holds one impressions tracker, restricted by ImpressionableItemFilter, and forwards impression
 * events to the stats dispatcher. trackImpressions attaches that tracker to a RecyclerView with a
 * listener that resolves each reported row key through the provider and passes any match on.
 * stopTracking stops the same tracker.
 */
package app.impressions

import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import app.common2.Logger2
import app.container4.DisplayableViewModel
import app.impression2.RowKey
import app.impressions2.ImpressionListener
import app.impressiontracker.ImpressionsViewTrackerFactory
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.StatsContext

class ImpressionsViewModel(
    impressionsViewTrackerFactory: ImpressionsViewTrackerFactory,
    private val statsBroadcastService: StatsDispatcher,
    val impressionsEnabled: () -> Boolean
) : ViewModel() {
    private val impressionsTracker = impressionsViewTrackerFactory.createTracker(ImpressionableItemFilter)

    fun sendStats(impression: Click, statsContext: StatsContext) {
        statsBroadcastService.onClick(impression, statsContext)
    }

    suspend fun trackImpressions(
        recyclerView: RecyclerView,
        impressionsAdapter: ImpressionDisplayableProvider,
        onDisplayableImpressionDetected: (displayableViewModel: DisplayableViewModel) -> Unit) {
        impressionsTracker.track(recyclerView, object: ImpressionListener {
            override fun onImpression(identifier: RowKey) {
                Logger2.log("IMPRESSIONS", "Impression at $identifier")
                val foundItem = impressionsAdapter.findDisplayable(identifier)
                // Row keys with no matching view model are logged above but otherwise dropped.
                if (foundItem != null)
                    onDisplayableImpressionDetected.invoke(foundItem)
            }
        })
    }

    fun stopTracking() {
        impressionsTracker.stop()
    }
}
