/*
 * Drives the account-linking screens by posting screen states and navigation events through
 * LiveData and recording page views and actions through a lazily built tracker. Sign-in, auth-code
 * requests and sign-out are handed to optional collaborators, and a null collaborator turns the
 * call into a no-op or a null or false result. clientId, redirectUri and state must be assigned
 * before clientConfig, the tracker, requestAuthCode or the redirect and intent builders are first
 * used, or the lateinit read throws. All updates use postValue, so they can be called off the main
 * thread.
 */
package accountlinking

import events.AccountLinkingEvent
import events.NavigationEvent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.auth.http.ConfigRepository
import app.auth.http.EventConsumerProvider
import app.auth.session.AuthManager
import auth.signout.ProfileLoadState
import auth.signout.SignOutHandler

import uk.co.quarator.authtoolkit.federatedFlow.TokenProvider

class AccountLinkingViewModel(
    private val tokenProvider: TokenProvider?,
    private val authManager: AuthManager?,
    private val signOutPerformer: SignOutHandler?,
    private val eventConsumerProvider: EventConsumerProvider?,
    private val configRepo: ConfigRepository?,
) : ViewModel() {

    val screenState = MutableLiveData<AccountLinkingScreenState>()
    private val _events = MutableLiveData<AccountLinkingEvent>()
    val events: LiveData<AccountLinkingEvent> get() = _events

    lateinit var clientId: String
    lateinit var redirectUri: String
    lateinit var state: String

    /**
     * Computed once, on first read, from clientId at that moment; assigning clientId later does
     * not change it.
     */
    val clientConfig by lazy { resolve(clientId) }
    /**
     * Uses the config's normalized name unless it is null or empty, in which case the raw clientId
     * is used. Because it reads clientConfig, the first tracking call also needs clientId set.
     */
    private val tracker: Tracker by lazy {
        AccountLinkingTracker(
            eventConsumerProvider?.getConsumer(),
            clientConfig.normalizedName.takeUnless { it.isNullOrEmpty() } ?: clientId
        )
    }

    private fun emitEvent(event: AccountLinkingEvent) = _events.postValue(event)

    /**
     * Each screen change emits a fresh NavigationEvent, records the page view, then posts the new
     * state.
     */
    fun showAgePolicy() {
        emitEvent(NavigationEvent())
        tracker.trackAgePolicyPage()
        screenState.postValue(AccountLinkingScreenState.AgePolicy)
    }

    fun showConsentScreen() {
        emitEvent(NavigationEvent())
        tracker.trackConsentPage()
        screenState.postValue(AccountLinkingScreenState.Consent)
    }

    /**
     * Success leads to the consent screen and failure to the age-policy screen. With no auth
     * manager, neither happens.
     */
    fun startSignIn(clientId: String, activity: Activity?) {
        authManager?.authenticate(
            success = { showConsentScreen() },
            failure = { showAgePolicy() },
            clientId = clientId,
            activity = activity
        )
    }

    fun buildRedirectUrl(authCode: String): String = "$redirectUri?state=$state&code=$authCode"

    fun trackClose() = tracker.trackClose()

    /**
     * Only records the view; no screen state is posted.
     */
    fun showErrorPage() = tracker.trackErrorPage()

    fun getServiceLogo(context: Context): Drawable? = authManager?.getActiveAuthUser()?.getProfileImage(context, 100)

    fun getServiceName(): String? = authManager?.getActiveAuthUser()?.getName()

    fun getServiceTitle(): String? = authManager?.getActiveAuthUser()?.getTitle()

    /**
     * Prefers the title and falls back to the name when the title is null or blank.
     */
    fun getDisplayName(): String? =
        getServiceTitle()
            .let { if (it.isNullOrBlank()) getServiceName() else getServiceTitle() }

    /**
     * False whenever the repository, its config or the package list is null.
     */
    fun isCallerAllowed(callingPackage: String?): Boolean =
        configRepo?.config?.sonosAllowedPackages?.contains(callingPackage) == true

    /**
     * Consent is tracked before the request; with no token provider, neither callback runs.
     */
    fun requestAuthCode(success: (String) -> Unit, failure: () -> Unit) {
        tracker.trackConsentGiven()
        tokenProvider?.requestAuthCode(clientId, redirectUri, success, failure)
    }

    /**
     * Only the Loading state switches the screen to SignedOut; Loaded and any other state are
     * ignored.
     */
    fun observeSignOut() {
        signOutPerformer?.signOut({
            when (it) {
                ProfileLoadState.Loaded -> null
                ProfileLoadState.Loading -> screenState.postValue(AccountLinkingScreenState.SignedOut)
                else -> null
            }
        }, isGlobalSignOut = false)
    }

    /**
     * Also true when there is no auth manager.
     */
    fun isLoggedOut() = authManager?.isSignedIn() != true

    fun buildResultIntent(authCode: String): Intent = Intent()
        .putExtra("com.sonos.MusicServicesWizard.extras.code", authCode)
        .putExtra("com.sonos.MusicServicesWizard.extras.state", state)
        .putExtra("com.sonos.MusicServicesWizard.extras.callbackPath", redirectUri)

    fun onSwitchAccount() {
        tracker.trackSwitchAccount()
    }
}
