package app.auth.http

import app.customtab.CustomTabStatus
import identity2.AuthAction
import identity2.HelpTarget
import identity2.SignInMethod

/**
 * Sends page views and actions to the consumer from eventConsumerProvider. Each send is skipped
 * silently while getConsumer() returns null.
 */
class AuthEventTracker(
    private val eventConsumerProvider: EventConsumerProvider
) {
    /**
     * Sent as a "library" action after every page view from trackScreen and trackSignInFlow.
     */
    private fun trackLibraryVersion() {
        trackAction(
            "library",
            "auth_toolkit_android-25.0.1"
        )
    }

    private fun trackAutoSignInOptionPage() {
        eventConsumerProvider.getConsumer()?.sendPage(
            "id.auth_auto_signin_option.page"
        )
    }

    private fun trackAction(actionType: String, actionName: String) {
        eventConsumerProvider.getConsumer()?.sendAction(
            actionType,
            actionName
        )
    }

    /**
     * The option page is always sent first. Any PromptResponse other than the three listed sends
     * only the page and no button action.
     */
    fun trackAutoSignInChoice(buttonType: PromptResponse) {
        trackAutoSignInOptionPage()
        val buttonClickEvent = when (buttonType) {
            PromptResponse.ENABLE -> {
                "auto-signin-turn-on"
            }
            PromptResponse.NOT_NOW -> {
                "auto-signin-not-now"
            }
            PromptResponse.NEVER -> {
                "auto-signin-never"
            }
            else -> {
                null
            }
        }
        if (buttonClickEvent != null) {
            trackAction(
                "signing-in",
                buttonClickEvent
            )
        }
    }

    fun trackSignInCancel() {
        trackAction(
            "signing-in",
            "auth.cancel"
        )
    }

    fun trackSignInFailure() {
        trackAction(
            "signing-in",
            "auth.failure"
        )
    }

    /**
     * A null status, or any status not listed, sends nothing.
     */
    fun trackCustomTabFallback(customTabCapabilityStatus: CustomTabStatus?) {
        when (customTabCapabilityStatus) {
            CustomTabStatus.NOT_CAPABLE_OLD_OS -> {
                trackAction(
                    "signing-in",
                    "fallback.old-os"
                )
            }
            CustomTabStatus.NOT_CAPABLE_NO_CUSTOM_TAB -> {
                trackAction(
                    "signing-in",
                    "fallback.no-cct"
                )
            }
            CustomTabStatus.NOT_CAPABLE_UNSUPPORTED_CUSTOM_TAB -> {
                trackAction(
                    "signing-in",
                    "fallback.unsupported-cct"
                )
            }
            CustomTabStatus.NOT_CAPABLE_APP_LINKS_UNVERIFIED -> {
                trackAction(
                    "signing-in",
                    "fallback.app-links-unverified-cct"
                )
            }
            else -> {
                // no match
            }
        }
    }

    fun trackTermination() {
        trackAction(
            "termination",
            "close"
        )
    }

    fun trackScreen(flowType: HelpTarget) {
        val uri = when (flowType) {
            HelpTarget.HELP -> {
                "id.auth_androidautomotive_help.page"
            }
            HelpTarget.REGISTRATION -> {
                "id.auth_androidautomotive_registration.page"
            }
            HelpTarget.SIGNIN -> {
                "id.auth_androidautomotive_signin.page"
            }
        }
        val consumer = eventConsumerProvider.getConsumer()
        consumer?.sendPage(uri)
            // The library version follows the page. It looks up the consumer again, so it is also
            // skipped when there is none.
            trackLibraryVersion()
    }

    fun trackSignInFlow(
        flowType: SignInMethod,
        authType: AuthAction,
        referrer: String?
    ) {
        // FEDERATED and FALLBACK use the sign-in page only for SIGN_IN, and every other AuthAction
        // gets the register page. AUTOMATIC and ONETAP ignore authType.
        val uri = when (flowType) {
            SignInMethod.FEDERATED -> {
                if (authType == AuthAction.SIGN_IN) {
                    "id.auth_signin_cbt.page"
                } else {
                    "id.auth_register_cbt.page"
                }
            }
            SignInMethod.FALLBACK -> {
                if (authType == AuthAction.SIGN_IN) {
                    "id.auth_native_signin.page"
                } else {
                    "id.auth_register.page"
                }
            }
            SignInMethod.AUTOMATIC -> {
                "id.auth_initialisation.page"
            }
            SignInMethod.ONETAP -> {
                "id.auth_onetap_signin.page"
            }
        }

        val consumer = eventConsumerProvider.getConsumer()
        // The referrer goes only to the two-argument overload, so a null referrer is never passed
        // on.
        if (referrer == null) {
            consumer?.sendPage(uri)
        } else {
            consumer?.sendPage(uri, referrer)
        }
        trackLibraryVersion()
    }

    fun trackSignInSuccess() {
        trackAction(
            "signing-in",
            "auth.success"
        )
    }

    /**
     * Sends the AUTOMATIC sign-in page with no referrer, which also adds the library version.
     * Success is then sent as an event, not through trackAction.
     */
    fun trackAutoSignInSuccess() {
        trackSignInFlow(SignInMethod.AUTOMATIC, AuthAction.SIGN_IN, null)

        eventConsumerProvider.getConsumer()?.sendEvent(
            "signing-in",
            "auto-signin-success"
        )
     }
}
