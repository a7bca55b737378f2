/*
 * Drives the sign-out screen by writing ProfilesState values to the inherited uiState.
 * refreshTokenThenSignOut shows a fetching state, refreshes the active profile's token, and then
 * signs out directly or after refreshing, as the switching flag says. signOut asks the performer
 * and maps its callback to a finished or dismissed state. Failed refreshes call the token-revoked
 * callback before cancelling.
 */
package account.management.view

import app.auth.session.RefreshTokenCompletedEvent
import app.auth.session.RefreshTokenFailedEvent
import app.auth.session.TokenRefreshListener
import auth.signout.ProfileDependencies
import auth.signout.ProfileLoadState
import auth.signout.ProfilePickerResult
import auth.signout.ProfileScreenMode

internal class SignOutViewModel(
    dependencies: ProfileDependencies
) : AccountManagementViewModelContract(dependencies) {

    /**
     * Evaluated once, when the view model is constructed.
     */
    val requiresVerification = canSignOut()
    override val isEligibleRegion: Boolean = true
    override val presentationType: ProfileScreenMode = ProfileScreenMode.Manager

    private val hasNotification = dependencies.isAutoSignInEnabled
    val maxRetries = dependencies.statusBarColour

    private val sessionManager = dependencies.cookieClearer
    private val tokenRefresher = dependencies.profileTokenRefresher
    private val signOutAfterRefresh = dependencies.switchingEnabled
    private val onRefreshFailed = dependencies.onTokenRevoked

    fun cancelSignOut() {
        uiState.value =
            ProfilesState.Finished(ProfilePickerResult.CANCELLED)
    }

    fun refreshTokenThenSignOut() {
        // presentationType is fixed to Manager in this final class, so adminOnly is always true.
        val adminOnly = presentationType == ProfileScreenMode.Manager
        val state: ProfilesState = ProfilesState.FetchingProfiles(adminOnly)
        uiState.value =
            state
        tokenRefresher.refreshAuthorizationForActiveProfile(
            object : TokenRefreshListener {

                override fun onTokenRefreshCompleted(
                    refreshTokenCompletedEvent: RefreshTokenCompletedEvent?
                ) {
                    // When switching is off, the token refresh is followed by a plain sign-out.
                    // When it is on, the same FetchingProfiles state is passed on.
                    if (!signOutAfterRefresh) signOutWithoutRefresh()
                    else signOutAfterRefreshing(showProfiles = state)
                }

                override fun onTokenRefreshFailed(
                    refreshTokenFailedEvent: RefreshTokenFailedEvent?
                ) {
                    // The revoked callback runs before the refresh is cancelled.
                    onRefreshFailed()
                    cancelRefresh()
                }
            }
        )
    }

    fun signOut(global: Boolean) {
        // Returns without changing uiState when signing out is not allowed.
        if (!canSignOut()) return

        // Loaded clears the session repository, then finishes with SIGNED_OUT. Loading dismisses
        // the screen. Any other result leaves uiState unchanged.
        signOutPerformer.signOut(
            { res ->
                if (res == ProfileLoadState.Loaded) {
                    sessionRepository.clear()
                    uiState.value = ProfilesState.Finished(
                        outcome = ProfilePickerResult.SIGNED_OUT
                    )
                } else if (res == ProfileLoadState.Loading) {
                    uiState.value = ProfilesState.Dismissed
                }
            },
            global,
        )
    }

    fun clearSession() {
        sessionManager.clearCookies()
    }

    fun updateNotice() {
        // Auto sign-in enabled gives Error; disabled gives Idle.
        if (hasNotification) uiState.value = ProfilesState.Error
        else uiState.value = ProfilesState.Idle
    }
}
