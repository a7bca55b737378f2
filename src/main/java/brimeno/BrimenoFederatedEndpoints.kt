/*
 * Groups the sign-in, register, callback and authorise endpoint strings together.
 */
package brimeno

data class BrimenoFederatedEndpoints(
    val signInEndpoint: String,
    val registerEndpoint: String,
    val callbackEndpoint: String,
    val authoriseEndpoint: String,
)
