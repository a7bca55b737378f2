package app.navigation2

/**
 * Stores a single selected index, read back through getPosition.
 */
interface PositionSelector {

    /**
     * Set the currently selected position
     */
    fun setPosition(index: Int)

    /**
     * Get the currently selected position
     */
    fun getPosition(): Int
}
