package constraints.controllers

import androidx.work.Logger
import androidx.work.NetworkType
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

class NetworkNotRoamingController(tracker: ConstraintTracker<NetworkState>) :
    ConstraintController<NetworkState>(tracker) {
    override val limit: Int
        get() = 7

    override fun matchesWorkSpec(workSpec: WorkSpec): Boolean =
        workSpec.constraints.requiredNetworkType == NetworkType.NOT_ROAMING

    /**
     * True when disconnected or roaming; unlike the metered and connected controllers, there
     * is no API level branch.
     */
    override fun isConstraintMet(value: NetworkState): Boolean =
        !value.isConnected || !value.isNotRoaming

    companion object {
        private val tag = Logger.tagWithPrefix("NetworkNotRoamingCtrlr")
    }
}
