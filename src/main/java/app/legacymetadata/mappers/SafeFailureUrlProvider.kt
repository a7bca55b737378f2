/*
 * Supplies the fallback URL string that UrlConverter uses.
 */
package app.legacymetadata.mappers

interface SafeFailureUrlProvider {
    fun getSafeFailureUrl() : String
}
