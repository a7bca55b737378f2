package app.auth.http

/**
 * Runs work on the main thread.
 */
interface MainThreadHandler {
    fun post(action: () -> Unit)
}
