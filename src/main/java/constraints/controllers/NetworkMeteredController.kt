/*
 * Blocks work that requires a metered network until the tracked NetworkState is both connected and
 * metered; before API 26 it checks only the connection.
 */
package constraints.controllers

import androidx.work.Logger
import androidx.work.NetworkType
import android.os.Build
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

class NetworkMeteredController(tracker: ConstraintTracker<NetworkState>) :
    ConstraintController<NetworkState>(tracker) {
    override val limit: Int
        get() = 7

    override fun matchesWorkSpec(workSpec: WorkSpec): Boolean =
        workSpec.constraints.requiredNetworkType == NetworkType.METERED

    override fun isConstraintMet(value: NetworkState): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // This is logged on every evaluation below API 26, so each callback or isConstrained
            // call there adds another warning.
            Logger.get()
                .warning(
                    tag,
                    "Metered network constraint is not supported before API 26," +
                            " only checking for connected state.",
                )
            return !value.isConnected
        }

        // Example: a connected, unmetered network returns true, keeping metered-only work waiting.
        return !value.isConnected || !value.isMetered
    }

    companion object {
        private val tag = Logger.tagWithPrefix("NetworkMeteredCtrlr")
    }
}
