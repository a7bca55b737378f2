/*
 * Every method forwards straight to android.util.Log; log, d and debug all write at debug level,
 * and instance returns the object itself.
 */
package com.quarator.sounds.util

import android.util.Log

/**
 * Writes tagged log lines to android.util.Log.
 */
object Logger {

    val instance: Logger
        get() = this

    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    /**
     * A null throwable logs the message without a stack trace.
     */
    fun error(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }
}
