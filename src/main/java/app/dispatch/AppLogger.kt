package app.dispatch

/**
 * Minimal logging contract. The message is passed lazily so implementations build it only
 * when they actually write it.
 */
interface AppLogger {
    /**
     * throwable is optional; logLevel is a raw Int priority passed to the implementation.
     */
    fun log(tag: String, logLevel: Int, throwable: Throwable?, message: () -> String)
}
