/*
 * Exposes the app's license list to a screen and reports that screen's page views as a stats
 * context.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import license.LicenseInfo
import license.LicenseListProvider

class LicensesViewModel(
    private val licensesService: LicenseListProvider,
    private val statsBroadcastService: StatsDispatcher,
) : ViewModel() {

    /**
     * Each read asks the provider again; the list is not cached here.
     */
    val licenses: List<LicenseInfo>
        get() = licensesService.getLicenses()

    /**
     * Wraps the page in a new journey state with no origin or container context and sends it as
     * the current stats context.
     */
    fun trackPageView(page: Page) {
        statsBroadcastService.onStatsContextChanged(StatsContext(JourneyCurrentState(page)))
    }
}
