/*
 * Contract for any source that supplies a map of header names to values.
 */
package app.network3

interface HeadersProvider {
    fun getHeaders() : Map<String, String>
}
