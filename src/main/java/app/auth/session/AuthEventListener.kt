package app.auth.session

/**
 * Told of every event published on [EventBus]. onReady and onActiveUserChanged have no event and
 * do nothing unless overridden.
 */
interface AuthEventListener {
    fun onReady() {}
    fun onSignedIn(event: SignInCompleteEvent?)
    fun onSignInFailed(event: ErrorEvent?)
    fun onSignOutStarted(event: SignOutStartedEvent?)
    fun onSignOutFailed(event: SignOutFailedEvent?)
    fun onMarketingConsent(event: MarketingConsentEvent?)
    fun onRefreshTokenFailed(event: RefreshTokenFailedEvent?)
    fun onRefreshTokenCompleted(event: RefreshTokenCompletedEvent?)
    fun onActiveUserChanged() {}
}
