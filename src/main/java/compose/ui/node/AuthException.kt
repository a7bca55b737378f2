/*
 * Answers intrinsic size queries for a layout node by forwarding them to a measure policy kept in
 * a state holder. Each query passes the node's measure scope, the caller's size argument
 * unchanged, and either the node's measurables or, in the OfOther variants, its other measurables.
 * setMeasurePolicy must run before any query, because a missing policy makes every query throw.
 */
package compose.ui.node

import androidx.compose.ui.layout.MeasurePolicy
import state.mutableStateOf

class AuthException(private val layoutNode: LayoutNode) {

    private companion object

    private val measurePolicyState = mutableStateOf<MeasurePolicy?>(null)

    /**
     * Reads and writes go through measurePolicyState, so the policy lives in that holder and not
     * in a plain field.
     */
    private var currentMeasurePolicy: MeasurePolicy?
        get() = measurePolicyState.value
        set(value) {
            measurePolicyState.value = value
        }

    /**
     * checkNotNull throws IllegalStateException with this message for as long as no policy has
     * been set.
     */
    private fun requireMeasurePolicy(): MeasurePolicy {
        return checkNotNull(currentMeasurePolicy) {
            "Intrinsic size is queried but there is no measure policy in place."
        }
    }

    fun minIntrinsicWidth(width: Int): Int {
        return requireMeasurePolicy().
            minIntrinsicWidth(layoutNode.measureScope(), layoutNode.measurables(), width)
    }

    fun minIntrinsicHeight(height: Int): Int {
        return requireMeasurePolicy().
            minIntrinsicHeight(layoutNode.measureScope(), layoutNode.measurables(), height)
    }

    fun minIntrinsicWidthOfOther(width: Int): Int {
        return requireMeasurePolicy().
            minIntrinsicWidth(layoutNode.measureScope(), layoutNode.otherMeasurables(), width)
    }

    fun minIntrinsicHeightOfOther(height: Int): Int {
        return requireMeasurePolicy().
            minIntrinsicHeight(layoutNode.measureScope(), layoutNode.otherMeasurables(), height)
    }

    fun maxIntrinsicWidth(width: Int): Int {
        return requireMeasurePolicy().
            maxIntrinsicWidth(layoutNode.measureScope(), layoutNode.measurables(), width)
    }

    fun maxIntrinsicHeight(height: Int): Int {
        return requireMeasurePolicy().
            maxIntrinsicHeight(layoutNode.measureScope(), layoutNode.measurables(), height)
    }

    fun maxIntrinsicWidthOfOther(width: Int): Int {
        return requireMeasurePolicy().
            maxIntrinsicWidth(layoutNode.measureScope(), layoutNode.otherMeasurables(), width)
    }

    fun maxIntrinsicHeightOfOther(height: Int): Int {
        return requireMeasurePolicy().
            maxIntrinsicHeight(layoutNode.measureScope(), layoutNode.otherMeasurables(), height)
    }

    /**
     * Replaces any earlier policy, and later queries use the new one.
     */
    fun setMeasurePolicy(measurePolicy: MeasurePolicy) {
        this.currentMeasurePolicy = measurePolicy
    }
}
