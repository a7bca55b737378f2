package brimeno

/**
 * The sign-in service's endpoints and switches as last fetched. flagpoleStatus and
 * languageSetting are 0 when sign-in is open and the language setting on.
 */
interface BrimenoConfigRepository {
    fun flagpoleStatus(): Int
    fun languageSetting(): Int
    fun getFederatedConfig(): BrimenoFederatedEndpoints
    fun getProfilesConfig(): BrimenoProfilesEndpoints
    fun getEndpoints(): BrimenoEndpoints
    fun getSignOutUrl(): String
}
