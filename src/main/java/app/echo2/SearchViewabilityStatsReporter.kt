/*
 * Reports search viewability analytics: page-element views taken from the stats context, and
 * clicks, both sent as "viewability" actions with labels from the label mappings. The forwarder is
 * reached only through a lazy value whose first use registers a share preference listener and
 * syncs the session state, so no session call happens until an event needs one. A flag drops
 * repeat search tab clicks until a click on another tab re-arms it.
 */
package app.echo2

import app.analytics.AnalyticsForwarder
import app.stats2.Initialisable
import app.stats2.StatsReporter
import com.quarator.sounds.echowrapper.labelmappings.SearchLabelMappings
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.SearchContext
import com.quarator.sounds.statscore.model.StatsContext

class SearchViewabilityStatsReporter(
    echoClientWrapper: AnalyticsForwarder,
    labelProvider: SearchLabelMappings,
    shareStatsPreferenceService: Initialisable,
) : StatsReporter {

    private val echoClient : AnalyticsForwarder = echoClientWrapper
    private val labelProvider : SearchLabelMappings = labelProvider
    private val sharePreferenceService: Initialisable = shareStatsPreferenceService

    // Whether a search tab click is reported; cleared once the search tab is selected
    private var trackClicks = true

    /**
     * Runs once, on the first getEchoClient call; after that, updateEchoState runs again each time
     * the preference listener fires.
     */
    private val echoClientLazy: Lazy<AnalyticsForwarder> = lazy {
        observeSharePreference()
        updateEchoState()
        echoClient
    }

    /**
     * When the preference service is not ready, the session is ended; otherwise it is paused and
     * then started, in that order.
     */
    private fun updateEchoState() {
        if (!sharePreferenceService.isReady()) {
            echoClient.endSession()
        } else {
            echoClient.pauseSession()
            echoClient.start()
        }
    }

    private fun getEchoClient(): AnalyticsForwarder {
        return echoClientLazy.value
    }

    private fun sendClickEvent(click: Click, statsContext: StatsContext) {
        val action: String? = labelProvider.getClickAction(click)
        val labels = labelProvider.buildClickLabels(click, statsContext)
        // A click with no mapped action is dropped, and such a click never triggers the lazy setup
        // of the forwarder.
        action?.let {
            getEchoClient().run {
                trackActionWithMap(
                    "viewability",
                    action,
                    labels
                )
            }
        }
    }

    // Search tab clicks are reported again only after another tab is selected
    private fun updateSearchTracking(click: Click) {
        when(click) {
            Click.TAB_SEARCH -> trackClicks = false
            Click.TAB_LISTEN -> trackClicks = true
            Click.TAB_MUSIC -> trackClicks = true
            Click.TAB_MY_SOUNDS -> trackClicks = true
            Click.TAB_PODCASTS -> trackClicks = true
            Click.TAB_STATIONS -> trackClicks = true
            else -> {/* no op */
            }
        }
    }

    private fun observeSharePreference() {
        sharePreferenceService.initialise().addListener {
            updateEchoState()
        }
    }

    override fun reportSettings(statsContext: StatsContext) {
        val searchContext: SearchContext? = statsContext.searchContext
        // Nothing is sent when the context has no search part or when the viewed element has no
        // mapped action.
        if (searchContext != null) {
            val action: String? = labelProvider.getElementAction(searchContext.pageElementViewed)
            val labels = labelProvider.buildViewLabels(statsContext)
            action?.let {
                getEchoClient().trackActionWithMap("viewability", it, labels)
            }
        }
    }

    override fun reportClick(click: Click, statsContext: StatsContext) {
        when (click) {
            // For example, the sequence search, search, listen, search sends the first search, the
            // listen and the last search, and skips the second search.
            Click.TAB_SEARCH -> if (trackClicks) {
                sendClickEvent(click, statsContext)
            }
            else -> sendClickEvent(click, statsContext)
        }
        // This runs after sending, so each search click is judged by the flag that earlier clicks
        // set.
        updateSearchTracking(click)
    }

    private companion object ReporterCompanion {}
}
