/*
 * Gives the licenses screen its license entries, taken straight from LicenseListProvider, and
 * reports page views to stats. trackPage wraps the given page in a fresh journey state, so the
 * event carries that page and no origin.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import license.LicenseInfo
import license.LicenseListProvider

class LicensesViewModel(
        private val licensesService: LicenseListProvider,
        private val statsBroadcastService: StatsBroadcastService
) : ViewModel() {

    /**
     * Not cached: each read calls getLicenses() again.
     */
    val licenses: List<LicenseInfo>
        get() = licensesService.getLicenses()

    fun trackPage(page: Page) {
        statsBroadcastService.pageViewed(StatsContext(JourneyCurrentState(page)))
    }

}
