package constraints.controllers

import trackers.BatteryChargingTracker
import work.store.WorkSpec

class ChargingController(tracker: BatteryChargingTracker) :
    ConstraintController<Boolean>(tracker) {

    public override val limit: Int
        get() = 5

    public override fun matchesWorkSpec(workSpec: WorkSpec): Boolean =
        workSpec.constraints.isCharging

    /**
     * Returns true only when the tracked Boolean is false, otherwise false.
     */
    public override fun isConstraintMet(value: Boolean): Boolean = !value
}
