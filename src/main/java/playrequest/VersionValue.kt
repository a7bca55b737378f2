/*
 * Wraps a product version string; toString gives back the raw value.
 */
package playrequest

@JvmInline
value class VersionValue(val value: String) {
    override fun toString(): String = value
}
