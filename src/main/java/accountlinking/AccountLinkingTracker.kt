/*
 * Turns account-linking UI moments into analytics calls on an optional event consumer. Page views
 * become counters whose names embed the client ID, so each client gets its own counters. User
 * actions are recorded under the shared "account_linking" category. A null consumer makes every
 * method a no-op.
 */
package accountlinking

import app.auth.http.EventConsumer

class AccountLinkingTracker(
    private val eventConsumer: EventConsumer?,
    clientID: String,
) : Tracker {

    /**
     * Names are fixed at construction, so the client ID cannot change afterwards.
     */
    private val consentPage = "id.account_linking_consent_screen.$clientID.page"
    private val agePolicyPage = "id.account_linking_age_policy.$clientID.page"
    private val errorPage = "id.account_linking_error.$clientID.page"

    override fun trackConsentGiven() {
        eventConsumer?.trackAction("account_linking", "consent.given")
    }

    override fun trackErrorPage() {
        eventConsumer?.trackCounter(errorPage)
    }

    override fun trackConsentPage() {
        eventConsumer?.trackCounter(consentPage)
    }

    override fun trackSwitchAccount() {
        eventConsumer?.trackAction("account_linking", "switch.account")
    }

    override fun trackClose() {
        eventConsumer?.trackAction("account_linking", "close")
    }

    override fun trackAgePolicyPage() {
        eventConsumer?.trackCounter(agePolicyPage)
    }
}
