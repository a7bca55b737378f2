/*
 * Blocks work that needs any connected network until the tracked NetworkState is connected, and on
 * API 26 and up also validated.
 */
package constraints.controllers

import androidx.work.NetworkType
import android.os.Build
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

class NetworkConnectedController(tracker: ConstraintTracker<NetworkState>) :
    ConstraintController<NetworkState>(tracker) {
    override val limit: Int
        get() = 7

    override fun matchesWorkSpec(workSpec: WorkSpec): Boolean =
        workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED

    /**
     * Example: a connected but unvalidated network returns true (blocked) on API 26 and up, and
     * false below it.
     */
    override fun isConstraintMet(value: NetworkState): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            !value.isConnected || !value.isValidated
        } else {
            !value.isConnected
        }
}
