package accountlinking

/**
 * The account-linking screens' page views and actions.
 */
interface Tracker {
    fun trackConsentGiven()

    fun trackErrorPage()

    fun trackConsentPage()

    fun trackSwitchAccount()

    fun trackClose()

    fun trackAgePolicyPage()
}
