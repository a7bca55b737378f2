/*
 * Forwards AppLogger calls to android.util.Log, choosing the Log method from the level and from
 * whether a throwable is attached.
 */
package app.dispatch

import android.util.Log

/**
 * Android-backed implementation that bridges [AppLogger] to platform logcat APIs.
 */
class AndroidAppLogger : AppLogger {
    override fun log(tag: String, logLevel: Int, throwable: Throwable?, message: () -> String) {
        when {
            // Without a throwable, ASSERT goes to Log.wtf and any other level goes through
            // Log.println with the level as its priority.
            throwable == null && logLevel == Log.ASSERT -> Log.wtf(tag, message())
            throwable == null -> Log.println(logLevel, tag, message())
            logLevel == Log.VERBOSE -> Log.v(tag, message(), throwable)
            logLevel == Log.DEBUG -> Log.d(tag, message(), throwable)
            logLevel == Log.INFO -> Log.i(tag, message(), throwable)
            logLevel == Log.WARN -> Log.w(tag, message(), throwable)
            logLevel == Log.ERROR -> Log.e(tag, message(), throwable)
            logLevel == Log.ASSERT -> Log.wtf(tag, message(), throwable)
        }
    }
}
