/*
 * Holds the three download conditions keyed by type and reports whether all of them hold or which
 * do not. Construction registers the connectivity receiver and hooks connectivity,
 * cellular-preference and toggle changes into one Signal. Listeners added through
 * addConditionsListener hear of any such change and then re-query areConditionsMet or
 * getUnsatisfiedConditions, because the signal carries no detail itself.
 */
package com.quarator.sounds.downloads.status

import app.download4.DownloadCondition
import android.content.Context
import app.device.NetworkConnectivity
import app.download.ConnectivityChangeReceiver
import app.download4.ToggleCondition
import app.notifications.storage.CellularDownloadsPreferences
import com.quarator.sounds.util.Observable
import com.quarator.sounds.util.Signal

class DownloadConditionsManager constructor(
        context: Context,
        networkStateService: NetworkConnectivity,
        cellularDownloadsEnabledPreferencePersistenceService: CellularDownloadsPreferences,
        connectivityChangeReceiver: ConnectivityChangeReceiver,
        downloadsAllowedCondition: ToggleCondition
) : DownloadConditions {
    /**
     * mapOf keeps insertion order, so getUnsatisfiedConditions lists failing types in this order.
     */
    private val conditions: Map<SoundsDownloadConditionType, DownloadCondition> = mapOf(
            SoundsDownloadConditionType.NETWORK_AVAILABLE to NetworkAvailableCondition(networkStateService),
            SoundsDownloadConditionType.WIFI_OR_CELLULAR_DOWNLOADS_AVAILABLE to WifiOrCellularDownloadsCondition(cellularDownloadsEnabledPreferencePersistenceService, networkStateService),
            SoundsDownloadConditionType.DOWNLOADS_ALLOWED to downloadsAllowedCondition
    )

    private val conditionsChanged: Observable<Unit> = Signal()

    init {
        connectivityChangeReceiver.register(context)
        // Any change that may affect a condition is passed on to the listeners
        connectivityChangeReceiver.onConnectivityChanged = { conditionsChanged.dispatch(Unit) }
        cellularDownloadsEnabledPreferencePersistenceService.getCellularDownloadsChanges().addListener { conditionsChanged.dispatch(Unit) }
        downloadsAllowedCondition.setCallback { conditionsChanged.dispatch(Unit) }
    }

    fun addConditionsListener(listener: (Unit) -> Unit) {
        conditionsChanged.addListener(listener)
    }

    fun areConditionsMet(): Boolean {
        // Conditions are polled fresh on every call, not cached, and all stops at the first
        // unsatisfied one.
        return conditions.all { condition -> condition.value.isSatisfied() }
    }

    override fun getUnsatisfiedConditions(): List<SoundsDownloadConditionType> {
        // Returns an empty list when every condition holds.
        return conditions.filter { !it.value.isSatisfied() }.keys.toList()
    }
}
