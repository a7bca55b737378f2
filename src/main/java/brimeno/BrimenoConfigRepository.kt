package brimeno

/**
 * The sign-in service's endpoints and switches as last fetched. flagpoleStatus is 0 while sign-in
 * is open; refresh fetches them again.
 */
interface BrimenoConfigRepository {
    fun refresh()
    fun flagpoleStatus(): Int
    fun getFederatedConfig(): BrimenoFederatedEndpoints
    fun getProfilesConfig(): BrimenoProfilesEndpoints
    fun getEndpoints(): BrimenoEndpoints
    fun getSignOutUrl(): String
    fun getAuthorizeUrl(): String
    fun getTokenUrl(): String
    fun getRefreshUrl(): String
}
