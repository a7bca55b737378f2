/*
 * Wraps a product name; toString returns the bare string.
 */
package playrequest

@JvmInline
value class NameValue(val value: String) {
    override fun toString(): String = value
}
