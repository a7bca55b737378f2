package app.auth.http

/**
 * Receives the sign-in and account pages' counters and actions for the app's statistics, and is
 * told when the signed-in state changes.
 */
interface EventConsumer {
    fun trackCounterWithReferrer(counterName: String, referrerName: String)

    fun setProperty(key: String, value: String)

    fun trackAction(actionType: String, actionName: String)

    fun trackCounter(counterName: String)

    fun trackBackgroundAction(actionType: String, actionName: String)

    fun updateAuthState()
}
