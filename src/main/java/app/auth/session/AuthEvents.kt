package app.auth.session

/**
 * The events the auth client publishes on [EventBus]. Each carries the client id of the app it
 * concerns; reason codes tell the failure or sign-out paths apart.
 */
class SignInCompleteEvent(val clientId: String)

class ErrorEvent(val clientId: String, val errorMessage: String, val reason: Int)

class MarketingConsentEvent(val optedIn: Boolean)

class SignOutStartedEvent(val clientId: String, val reason: Int)

class SignOutFailedEvent(val clientId: String, val errorMessage: String, val reason: Int)

class RefreshTokenFailedEvent(val clientId: String, val errorMessage: String, val reason: Int)

class RefreshTokenCompletedEvent(val clientId: String)
