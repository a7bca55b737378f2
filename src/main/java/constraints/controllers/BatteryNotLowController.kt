package constraints.controllers

import trackers.ConstraintTracker
import work.store.WorkSpec

class BatteryNotLowController(tracker: ConstraintTracker<Boolean>) :
    ConstraintController<Boolean>(tracker) {

    public override val limit: Int
        get() = 6

    public override fun matchesWorkSpec(workSpec: WorkSpec): Boolean =
        workSpec.constraints.isBatteryNotLow

    /**
     * Returns true when the tracked Boolean is false, false when it is true.
     */
    public override fun isConstraintMet(value: Boolean): Boolean = !value
}
