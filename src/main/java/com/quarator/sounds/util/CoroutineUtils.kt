/*
 * Turns a callback-style API into a suspending call that returns the first value passed to the
 * callback, and stays suspended until the callback fires.
 */
package com.quarator.sounds.util

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object CoroutineUtils {
    suspend fun <T> awaitResult(function: (callback: (T) -> Unit) -> Unit): T {
        return suspendCancellableCoroutine { continuation ->
            function { resultValue -> continuation.resume(resultValue) }
        }
    }
}
