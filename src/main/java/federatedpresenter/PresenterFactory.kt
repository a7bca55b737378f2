package federatedpresenter

import android.content.Context
import app.customtab.AppLinkVerifier
import app.customtab.CapabilityResolver
import app.customtab.CustomTabStatus
import app.customtab.InstalledBrowserProvider
import app.customtab.api.AllowListProvider
import app.customtab.api.CapabilityChecker
import federated.FederatedCallback
import federatedflow.FederatedFlowPresenter
import signin.ActivitySignInNavigator
import uk.co.quarator.authtoolkit.tabhost.SignInPresenter

/**
 * Builds the presenter of the federated (custom tab) sign-in: the device is capable when app
 * links to the redirect URL are verified and an allowed browser offers custom tabs.
 */
object PresenterFactory {
    fun create(context: Context, allowListProvider: AllowListProvider, redirectUrl: String): FederatedFlowPresenter {
        val capabilityChecker = CapabilityResolver(
            allowListProvider,
            InstalledBrowserProvider(context),
            AppLinkVerifier(context, redirectUrl)
        )
        return CustomTabFlowPresenter(capabilityChecker, SignInPresenter(ActivitySignInNavigator(context.applicationContext)))
    }

    /**
     * Opens the sign-in screen in the package the capability check chose. The sign-in screen
     * reports the outcome through the callback SignInConfig holds.
     */
    private class CustomTabFlowPresenter(
        private val capabilityChecker: CapabilityChecker,
        private val signInPresenter: SignInPresenter,
    ) : FederatedFlowPresenter {
        override fun customTabStatus(): CustomTabStatus = capabilityChecker.resolve().capabilityStatus

        override fun present(callback: FederatedCallback) {
            val capability = capabilityChecker.resolve()
            val discoveredPackage = capability.discoveredPackage
            if (capability.capabilityStatus != CustomTabStatus.CAPABLE || discoveredPackage == null) {
                callback.onCancelled()
                return
            }
            signInPresenter.launchPackage(
                discoveredPackage.packageName,
                onSuccess = { authResponse, promptResponse -> callback.onAuthComplete(authResponse, promptResponse) },
                onFailure = { callback.onTokenFailure() },
                onCancel = { callback.onCancelled() },
            )
        }
    }
}
