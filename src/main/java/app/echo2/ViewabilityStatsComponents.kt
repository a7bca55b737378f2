/*
 * Wires a search viewability stats reporter. create wraps the given tracker, which may be null, in
 * a new AnalyticsForwarder. It pairs that with fresh SearchLabelMappings and the preference
 * service, then returns the reporter inside a holder.
 */
package app.echo2

import app.analytics.AnalyticsForwarder
import app.stats2.Initialisable
import com.quarator.sounds.echowrapper.labelmappings.SearchLabelMappings
import tracking.AnalyticsTracker

class ViewabilityStatsComponents(
    val viewabilityStatsTracker: SearchViewabilityStatsReporter
) {

    object ViewabilityStatsFactory {

        fun create(
            echo: AnalyticsTracker?,
            shareStatsPreferenceService: Initialisable
        ): ViewabilityStatsComponents {
            val analyticsForwarder = AnalyticsForwarder(echo)
            val viewabilityStatsReporter: SearchViewabilityStatsReporter = SearchViewabilityStatsReporter(
                analyticsForwarder,
                SearchLabelMappings(),
                shareStatsPreferenceService
            )
            return ViewabilityStatsComponents(
                viewabilityStatsTracker = viewabilityStatsReporter
            )
        }
    }
}
