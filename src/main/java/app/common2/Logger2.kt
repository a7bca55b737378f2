/*
 * Sends every call to android.util.Log. Leveled calls go through Log.println with the LogLevel's
 * priority under the fixed Sounds tag. Tagged calls use Log.d, i, w or e directly. The lambda and
 * LogMessage overloads all end in one Log.println.
 */
package app.common2

import android.util.Log

/**
 * The app's logger, writing to android.util.Log.
 */
object Logger2 {

    /**
     * Each level carries the matching android.util.Log priority constant, which Log.println takes
     * as its first argument.
     */
    enum class LogLevel(val priority: Int) {
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR)
    }

    /**
     * A log line whose text is built only when it is written.
     */
    fun interface LogMessage {
        fun describe(): String
    }

    private const val DEFAULT_TAG = "Sounds"

    /**
     * Debug-only reports (debugError) are written only while this is set.
     */
    @JvmField
    var debugEnabled: Boolean = false

    /**
     * Always writes at debug level under the caller's tag, the same as debug(tag, message).
     */
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun log(level: LogLevel, message: String, throwable: Throwable?) {
        // A given throwable's stack trace is appended after a newline. For example, "load failed"
        // with an IOException becomes "load failed", a newline, then the trace.
        Log.println(level.priority, DEFAULT_TAG, if (throwable == null) message else message + "\n" + Log.getStackTraceString(throwable))
    }

    @JvmStatic
    fun log(throwable: Throwable, isError: Boolean) {
        // isError picks ERROR over WARN. A throwable without a message falls back to its toString.
        log(if (isError) LogLevel.ERROR else LogLevel.WARN, throwable.message ?: throwable.toString(), throwable)
    }

    /**
     * The level defaults to DEBUG, so log { "x" } writes "x" at Log.DEBUG under the Sounds tag.
     */
    fun log(level: LogLevel = LogLevel.DEBUG, message: () -> String) {
        Log.println(level.priority, DEFAULT_TAG, message())
    }

    fun log(level: LogLevel, message: LogMessage) {
        log(level) { message.describe() }
    }

    fun logMessage(message: LogMessage) {
        log(LogLevel.DEBUG, message)
    }

    /**
     * Returns the object itself, since there is only one Logger2.
     */
    fun create(): Logger2 = this

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun error(message: String) {
        Log.e(DEFAULT_TAG, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic
    fun debugError(message: String) {
        if (debugEnabled) Log.e(DEFAULT_TAG, message)
    }

    @JvmStatic
    fun reportError(throwable: Throwable, isFatal: Boolean) {
        // isFatal changes only the text. Both cases log at error level with the throwable
        // attached.
        Log.e(DEFAULT_TAG, if (isFatal) "Fatal error" else "Error", throwable)
    }
}
