/*
 * Gates work that requires charging on the charging tracker's Boolean, holding it back whenever
 * that value is false and reporting limit 5 once it turns true.
 */
package constraints.controllers

import androidx.work.impl.constraints.trackers.BatteryChargingTracker
import androidx.work.impl.model.WorkSpec

class ChargingController(tracker: BatteryChargingTracker) :
    ConstraintController<Boolean>(tracker) {

    public override val limit: Int
        get() = 5

    public override fun matchesWorkSpec(workSpec: WorkSpec): Boolean =
        workSpec.constraints.requiresCharging()

    public override fun isConstraintMet(value: Boolean): Boolean = !value
}
