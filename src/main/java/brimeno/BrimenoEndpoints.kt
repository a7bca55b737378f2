/*
 * Holds the settings URL and the access-token URL as plain strings.
 */
package brimeno

data class BrimenoEndpoints(
    val settingsUrl: String,
    val accessTokenUrl: String,
)
