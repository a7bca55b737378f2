package app.auth.http

/**
 * Runs work later on the thread that called prepare.
 */
interface CurrentThreadWorker {
    fun prepare()
    fun post(action: () -> Unit)
}
