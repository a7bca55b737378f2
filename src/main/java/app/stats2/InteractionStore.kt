/*
 * Holds the single integer count that InteractionCounter reads, increments and resets.
 */
package app.stats2

interface InteractionStore {
    fun setCount(value: Int)
    fun getCount(): Int
}
