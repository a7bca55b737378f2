package constraints.controllers

import trackers.ConstraintTracker
import work.store.WorkSpec

class StorageNotLowController(tracker: ConstraintTracker<Boolean>) :
    ConstraintController<Boolean>(tracker) {

    public override val limit: Int
        get() = 9

    public override fun matchesWorkSpec(workSpec: WorkSpec): Boolean =
        workSpec.constraints.isStorageNotLow

    /**
     * Inverts the tracked value: true when it is false, false when true.
     */
    public override fun isConstraintMet(value: Boolean): Boolean = !value
}
