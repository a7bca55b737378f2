/*
 * Wraps a string as a ValueSource whose toString returns the raw value.
 */
package app.values

data class StringValueSource(override val value: String) : ValueSource {
    override fun toString(): String = value
}
