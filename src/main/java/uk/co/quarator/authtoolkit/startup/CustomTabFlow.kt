/*
 * Starts a federated sign-in in a custom tab. start stores the callback and checks capability. It
 * then either launches the presenter with the first candidate's id, or sends an analytics event
 * matching the reason and reports not capable. Presenter success and failure go to the stored
 * callback. Analytics stays null until setEventConsumer runs, so it must come before start for
 * page views and events to be sent.
 */
package uk.co.quarator.authtoolkit.startup

import uk.co.quarator.authtoolkit.analytics.AnalyticsEventConsumer
import uk.co.quarator.authtoolkit.analytics.events.EventConsumer
import uk.co.quarator.authtoolkit.capability.CustomTabCapabilityResult
import uk.co.quarator.authtoolkit.capability.CustomTabCapabilityStatus
import uk.co.quarator.authtoolkit.capability.checker.CustomTabCapabilityChecker
import uk.co.quarator.authtoolkit.domain.AuthCandidate
import uk.co.quarator.authtoolkit.domain.AuthResponse
import uk.co.quarator.authtoolkit.tabhost.presenter.FederatedAuthPresenter

class CustomTabFlow(
    private val customTabCapabilityChecker: CustomTabCapabilityChecker,
    private val federatedAuthPresenter: FederatedAuthPresenter
) : StartupContract.CustomTabFlowContract {

    /**
     * Set only in start. A result reaching onSuccess or onFailure before start would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var federatedFlowCallback: StartupContract.FederatedFlowCallback
    /**
     * While null, every analytics call is skipped.
     */
    private var analytics: AnalyticsEventConsumer? = null

    private fun launchCustomTab(endpoint: String, pageViewCounterName:String, candidates: List<AuthCandidate>) {
        val ids = candidates.map(AuthCandidate::id)
        // Needs at least one candidate, since first throws on an empty list, and only that first
        // id is passed on.
        val id = ids.first()
        analytics?.sendPageView(pageViewCounterName)
        // Bound references route the presenter's outcome to the callback stored by start.
        federatedAuthPresenter.launch(endpoint, id, this::onSuccess, this::onFailure)
    }

    private fun onFailure() {
        federatedFlowCallback.onFailure()
    }

    private fun onSuccess(authResponse: AuthResponse) {
        federatedFlowCallback.onSuccess(authResponse)
    }

    override fun setEventConsumer(eventConsumer: EventConsumer) {
        analytics = AnalyticsEventConsumer(eventConsumer)
        federatedAuthPresenter.attachEventConsumer(eventConsumer)
    }

    override fun start(endpoint: String, pageViewCounterName: String, federatedFlowCallback: StartupContract.FederatedFlowCallback) {
        // Stored before the check so onSuccess and onFailure have a target once the tab is
        // launched.
        this.federatedFlowCallback = federatedFlowCallback
        val result: CustomTabCapabilityResult = customTabCapabilityChecker.checkCapability()
        // Each of the four statuses has a branch, and all three not-capable ones end in
        // onNotCapable.
        when (result.status) {
            CustomTabCapabilityStatus.CAPABLE -> {
                launchCustomTab(endpoint, pageViewCounterName, result.candidates)
            }
            CustomTabCapabilityStatus.NOT_CAPABLE_OLD_OS -> {
                analytics?.sendOldOsEvent()
                federatedFlowCallback.onNotCapable()
            }
            CustomTabCapabilityStatus.NOT_CAPABLE_NO_CUSTOM_TAB -> {
                analytics?.sendNoCustomTabEvent()
                federatedFlowCallback.onNotCapable()
            }
            CustomTabCapabilityStatus.NOT_CAPABLE_UNSUPPORTED_CUSTOM_TAB -> {
                analytics?.sendUnsupportedCustomTabEvent()
                federatedFlowCallback.onNotCapable()
            }
        }
    }
}
