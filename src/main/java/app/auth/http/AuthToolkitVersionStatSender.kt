package app.auth.http

/**
 * Sends the auth library's version to the app's statistics as a background action; nothing is
 * sent while no consumer is set.
 */
class AuthToolkitVersionStatSender(private val eventConsumerProvider: EventConsumerProvider) {
    fun send() {
        eventConsumerProvider.getConsumer()?.trackBackgroundAction("library", "auth_toolkit_android-25.0.1")
    }
}
