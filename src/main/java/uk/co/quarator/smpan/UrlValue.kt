/*
 * Inline wrapper for a url string whose toString is the string itself.
 */
package uk.co.quarator.smpan

@JvmInline
value class UrlValue(val value: String) {
    override fun toString(): String = value
}
