/*
 * Bundles the URLs, HTTP and cookie collaborators, token refreshers, storage, listeners and
 * feature flags the profile screens need into one value. The three provider objects each hold one
 * of these and pass it whole to their view-model factories, so the view models get all their
 * collaborators and settings through this single object.
 */
package auth.signout

import app.accounts.AccountSwitchAuthoriser
import app.auth.http.EventConsumerProvider
import app.auth.session.AuthEnvironment
import auth.storage.TokenRefresher
import cookies.CookieClearer
import app.network4.RequestExecutor
import app.profiles.AccountSwitcher
import app.profiles.ProfilePickerResultListener
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore

/**
 * Only profilePickerResultListener and accountSwitchAuthoriser have defaults (null), so every
 * other field must be passed. statusBarColour is nullable but still has no default.
 */
data class ProfileDependencies(
    val profilesListUrl: String,
    val profilesCreateUrl: String,
    val settingsUrl: String,
    val httpClient: RequestExecutor,
    val cookieClearer: CookieClearer,
    val adminUserAgeBracketResult: AgeBracketResult,
    val clientId: String,
    val statusBarColour: Int?,
    val profileTokenRefresher: AuthEnvironment,
    val tokenRefresher: TokenRefresher,
    val simpleStore: SimpleStore,
    val activeUserChangedListener: AccountSwitcher,
    val signOutPerformer: SignOutHandler,
    val profilePickerResultListener: ProfilePickerResultListener? = null,
    val idFlagpoleIsGreen: Boolean,
    val defaultMoniker: String,
    val eventConsumerProvider: EventConsumerProvider,
    val switchingEnabled: Boolean,
    val accountSwitchAuthoriser: AccountSwitchAuthoriser? = null,
    val isAutoSignInEnabled: Boolean,
    val onTokenRevoked: () -> Unit
)
