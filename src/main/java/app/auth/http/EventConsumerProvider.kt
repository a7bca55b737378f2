package app.auth.http

/**
 * Hands out the app's statistics consumer for sign-in events; null while the app has set none.
 */
interface EventConsumerProvider {
    fun getConsumer(): EventConsumer?
}
