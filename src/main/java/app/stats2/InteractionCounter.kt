package app.stats2

/**
 * Keeps track of user interactions.  A call to reset should be made
 * when this count should reset.
 */
class InteractionCounter(private val interactionStore: InteractionStore) {
    private fun readCount(): Int = interactionStore.getCount()

    private fun writeCount(count: Int) {
        interactionStore.setCount(count)
    }

    /**
     * Returns the newly stored value. For example, a stored 4 becomes 5 and 5 is returned.
     */
    fun increment(): Int {
        var count = readCount()
        count++

        // Set count
        writeCount(count)

        return count
    }

    /**
     * Read count without incrementing - returns null if the count is 0, otherwise the count
     */
    fun getCount(): Int? = readCount().let {
        if (it == 0) {
            null
        } else {
            it
        }
    }

    /**
     * After this, getCount returns null until the next increment.
     */
    fun reset() {
        writeCount(0)
    }
}
