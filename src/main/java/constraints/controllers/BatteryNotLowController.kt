/*
 * Gates work that requires battery-not-low on a Boolean tracker, holding it back while the tracker
 * reports false and reporting limit 6 once satisfied.
 */
package constraints.controllers

import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

class BatteryNotLowController(tracker: ConstraintTracker<Boolean>) :
    ConstraintController<Boolean>(tracker) {

    public override val limit: Int
        get() = 6

    public override fun matchesWorkSpec(workSpec: WorkSpec): Boolean =
        workSpec.constraints.requiresBatteryNotLow()

    public override fun isConstraintMet(value: Boolean): Boolean = !value
}
