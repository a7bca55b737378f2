/*
 * Wraps a path string; toString returns it unchanged for URL concatenation.
 */
package app.theme3

data class RmsPath(private val string: String) {
    override fun toString(): String = string
}
