/*
 * Pairs the URLs for listing profiles and for creating profiles.
 */
package brimeno

data class BrimenoProfilesEndpoints(
    val profilesListUrl: String,
    val profilesCreateUrl: String,
)
