/*
 * Base for constraint controllers: subclasses choose which WorkSpecs they cover and when a tracked
 * value blocks them, while this class answers one-off checks from the tracker's current state and
 * turns tracker callbacks into a Flow of ConstraintState.
 */
package constraints.controllers

import constraints.ConstraintState
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import androidx.work.impl.model.WorkSpec

abstract class ConstraintController<T>(
    private val tracker: ConstraintTracker<T>
) {
    abstract val limit: Int

    abstract fun matchesWorkSpec(workSpec: WorkSpec): Boolean

    abstract fun isConstraintMet(value: T): Boolean

    fun isConstrained(workSpec: WorkSpec): Boolean =
        matchesWorkSpec(workSpec) && isConstraintMet(tracker.state)

    /**
     * Cold flow: each collection registers its own listener, emits only on callbacks and
     * unregisters when the collector cancels; a trySend that fails is dropped.
     */
    fun trackConstraint(): Flow<ConstraintState> = callbackFlow {
        val listener = object : ConstraintListener<T> {
            override fun onConstraintChanged(newValue: T) {
                // isConstraintMet is true when the value holds the work back, as in isConstrained.
                val state = if (isConstraintMet(newValue)) {
                    ConstraintState.Unsatisfied
                } else {
                    ConstraintState.Satisfied(limit)
                }
                channel.trySend(state)
            }
        }
        tracker.addListener(listener)

        awaitClose { tracker.removeListener(listener) }
    }
}
