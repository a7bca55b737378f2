package constraints.controllers

import constraints.ConstraintState
import constraints.StateListener
import trackers.ConstraintTracker
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import work.store.WorkSpec

abstract class ConstraintController<T>(
    private val tracker: ConstraintTracker<T>
) {
    abstract val limit: Int

    abstract fun matchesWorkSpec(workSpec: WorkSpec): Boolean

    abstract fun isConstraintMet(value: T): Boolean

    /**
     * True only when the work spec opts into this constraint and the tracker's current value
     * passes isConstraintMet.
     */
    fun isConstrained(workSpec: WorkSpec): Boolean =
        matchesWorkSpec(workSpec) && isConstraintMet(tracker.value)

    fun trackConstraint(): Flow<ConstraintState> = callbackFlow {
        val listener = object : StateListener<T> {
            override fun onValueChanged(newValue: T) {
                val state = if (isConstraintMet(newValue)) {
                    ConstraintState.Satisfied(limit)
                } else {
                    ConstraintState.Unsatisfied
                }
                // trySend never suspends, so if the channel cannot take a state, that state is
                // dropped instead of blocking the tracker's callback.
                channel.trySend(state)
            }
        }
        tracker.addListener(listener)

        // Unregisters when collection ends, so the tracker keeps no listener for a finished
        // collector.
        awaitClose { tracker.removeListener(listener) }
    }
}
