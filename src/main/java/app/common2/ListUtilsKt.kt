/*
 * Gives the element at a position, or null outside the list's indices.
 */
package app.common2

fun <T> List<T>.getOrNullAt(position: Int): T? {
    if (position in indices) {
        return this[position]
    } else {
        return null
    }
}
