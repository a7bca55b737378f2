/*
 * Gates work that requires storage-not-low on a Boolean tracker, holding it back while the tracker
 * reports false and reporting limit 9 once satisfied.
 */
package constraints.controllers

import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

class StorageNotLowController(tracker: ConstraintTracker<Boolean>) :
    ConstraintController<Boolean>(tracker) {

    public override val limit: Int
        get() = 9

    public override fun matchesWorkSpec(workSpec: WorkSpec): Boolean =
        workSpec.constraints.requiresStorageNotLow()

    public override fun isConstraintMet(value: Boolean): Boolean = !value
}
