/*
 * Turns an identity token string into UserDetails, or null when that is not possible.
 */
package uk.co.quarator.authtoolkit.federatedFlow

interface UserDetailsExtractor {
    fun extract(identityToken: String): UserDetails?
}
