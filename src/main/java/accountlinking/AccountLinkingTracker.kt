package accountlinking

import app.auth.http.EventConsumer

class AccountLinkingTracker(
    private val eventConsumer: EventConsumer?,
    clientID: String,
) : Tracker {

    /**
     * Page names embed the client ID. For example, clientID "abc" gives
     * "id.account_linking_consent_screen.abc.page".
     */
    private val consentPage = "id.account_linking_consent_screen.$clientID.page"
    private val agePolicyPage = "id.account_linking_age_policy.$clientID.page"
    private val errorPage = "id.account_linking_error.$clientID.page"

    override fun trackConsentGiven() {
        eventConsumer?.sendEvent("account_linking", "consent.given")
    }

    override fun trackErrorPage() {
        eventConsumer?.sendPage(errorPage)
    }

    override fun trackConsentPage() {
        eventConsumer?.sendPage(consentPage)
    }

    override fun trackSwitchAccount() {
        eventConsumer?.sendEvent("account_linking", "switch.account")
    }

    override fun trackClose() {
        eventConsumer?.sendEvent("account_linking", "close")
    }

    override fun trackAgePolicyPage() {
        eventConsumer?.sendPage(agePolicyPage)
    }
}
