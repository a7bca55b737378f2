/*
 * Blocks work that requires an unmetered network while the tracked NetworkState is disconnected or
 * metered.
 */
package constraints.controllers

import androidx.work.NetworkType
import android.os.Build
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

class NetworkUnmeteredController(tracker: ConstraintTracker<NetworkState>) :
    ConstraintController<NetworkState>(tracker) {

    override val limit: Int get() = 7

    override fun matchesWorkSpec(workSpec: WorkSpec): Boolean {
        val type = workSpec.constraints.requiredNetworkType
        // && binds first, so TEMPORARILY_UNMETERED work matches only on API 30 and up; below that,
        // this controller never constrains it.
        return type == NetworkType.UNMETERED ||
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            type == NetworkType.TEMPORARILY_UNMETERED
    }

    override fun isConstraintMet(value: NetworkState): Boolean =
        !value.isConnected || value.isMetered
}
