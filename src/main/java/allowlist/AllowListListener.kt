package allowlist

/**
 * Told when the sign-in config brings a new list of allowed sign-in hosts and the fallback URL.
 */
interface AllowListListener {
    fun onAllowListChanged(allowList: List<String>, fallBackList: String)
}
