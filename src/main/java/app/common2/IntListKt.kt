package app.common2

import kotlin.math.abs

/**
 * Returns the closest number in this list to [to].
 */
fun List<Int>.findClosest(to: Int): Int {
    // An empty list returns [to] itself; on ties the first item wins, e.g. [4, 8] to 6 gives 4.
    var closest = to
    var currentDiff = Int.MAX_VALUE

    for (item in this) {
        val diff = abs(item - to)

        if (diff < currentDiff) {
            closest = item
            currentDiff = diff
        }
    }

    return closest
}
