/*
 * Combines three download preconditions into one gate and one change stream. Each condition is
 * stored under its type in a fixed map and is evaluated afresh on every query, so results follow
 * the current network and preference state. Connectivity broadcasts, cellular-preference changes
 * and the toggle's callback all feed a single notifier. That notifier passes only Unit, so
 * listeners must call allConditionsMet or getUnsatisfiedTypes themselves.
 */
package app.download4

import android.content.Context
import app.common2.ChangeNotifierImpl
import app.device.NetworkConnectivity
import app.download.ConnectivityChangeReceiver
import app.notifications.storage.CellularDownloadsPreferences

class DownloadConditions(
    context: Context,
    networkStateService: NetworkConnectivity,
    cellularDownloadsEnabledPreferencePersistenceService: CellularDownloadsPreferences,
    connectivityChangeReceiver: ConnectivityChangeReceiver,
    downloadsAllowedCondition: ToggleCondition,
) {
    /**
     * mapOf keeps insertion order, so getUnsatisfiedTypes lists types in this order: network,
     * Wi-Fi or cellular, then allowed.
     */
    private val conditionsByType: Map<DownloadConditionType, DownloadCondition> = mapOf(
        DownloadConditionType.NETWORK_AVAILABLE to DownloadCondition {
            isNetworkAvailable(
                networkStateService
            )
        },
        DownloadConditionType.WIFI_OR_CELLULAR_DOWNLOADS_AVAILABLE to DownloadCondition {
            isWifiOrCellularAvailable(
                networkStateService, cellularDownloadsEnabledPreferencePersistenceService
            )
        },
        DownloadConditionType.DOWNLOADS_ALLOWED to downloadsAllowedCondition,
    )

    private val changes = ChangeNotifierImpl<Unit>()

    init {
        connectivityChangeReceiver.register(context)
        connectivityChangeReceiver.onConnectivityChanged = {
            changes.notifyListeners(Unit)
        }

        cellularDownloadsEnabledPreferencePersistenceService.getCellularDownloadsChanges()
            .addListener {
                changes.notifyListeners(Unit)
            }

        // setCallback replaces any earlier callback on the toggle, so a second DownloadConditions
        // sharing the same toggle would take over its notifications.
        downloadsAllowedCondition.setCallback {
            changes.notifyListeners(Unit)
        }
    }

    private fun isNetworkAvailable(
        networkStateService: NetworkConnectivity
    ): Boolean {
        return networkStateService.hasActiveNetwork()
    }

    private fun isWifiOrCellularAvailable(
        networkStateService: NetworkConnectivity,
        cellularDownloadsEnabledPreferencePersistenceService: CellularDownloadsPreferences
    ): Boolean {
        // The cellular preference alone makes this true without Wi-Fi. For example, Wi-Fi off with
        // the preference on gives true, and NETWORK_AVAILABLE is checked separately.
        return networkStateService.isWifiConnected() || cellularDownloadsEnabledPreferencePersistenceService.isCellularDownloads
    }

    fun addListener(listener: (Unit) -> Unit) {
        changes.addListener(listener)
    }

    fun allConditionsMet(): Boolean {
        // Stops at the first unsatisfied condition, so the conditions after it are not evaluated.
        return conditionsByType.all { it.value.isSatisfied() }
    }

    fun getUnsatisfiedTypes(): List<DownloadConditionType> {
       // Unlike allConditionsMet, this evaluates every condition; when all are satisfied it
       // returns an empty list.
       return conditionsByType.filter {
            !it.value.isSatisfied()
        }.map { it.key }
    }

    fun removeListener(listener: (Unit) -> Unit) {
        changes.removeListener(listener)
    }
}
