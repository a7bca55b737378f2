package app.auth.http

/**
 * Receives the sign-in library's page views, actions and events for the app's statistics.
 */
interface EventConsumer {
    fun sendPage(page: String)

    fun sendPage(page: String, referrer: String)

    fun sendAction(actionType: String, actionName: String)

    fun sendEvent(category: String, name: String)
}
