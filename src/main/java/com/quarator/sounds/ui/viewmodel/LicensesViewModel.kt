package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.quarator.sounds.licenses.License
import com.quarator.sounds.licenses.LicensesService
import com.quarator.sounds.stats.PageEvent
import com.quarator.sounds.stats.StatsBroadcastService

class LicensesViewModel(
        private val licensesService: LicensesService,
        private val statsBroadcastService: StatsBroadcastService
) : ViewModel() {

    /**
     * Not cached: each read calls loadLicenses() again.
     */
    val licenses: List<License>
        get() = licensesService.loadLicenses()

    fun trackPage(page: PageEvent) {
        statsBroadcastService.broadcastPage(page, null)
    }

}
