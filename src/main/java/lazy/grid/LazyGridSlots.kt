package lazy.grid

/**
 * Contains the slots size information that are used to measure and position the items in the grid.
 */
class LazyGridSlots(
    val sizes: IntArray,
    val positions: IntArray
)
