/*
 * Wraps a Handler so delayed posts carry a typed token, and removing by token clears every
 * callback and message tagged with it.
 */
package app.ui.util

import android.os.Handler
import androidx.core.os.HandlerCompat

class TokenHandler<T>(private val handler: Handler) {

    fun postDelayed(function: () -> Unit, token: T, delayMillis: Long) {
        HandlerCompat.postDelayed(handler, function, token, delayMillis)
    }

    fun removeCallbacks(token: T) {
        handler.removeCallbacksAndMessages(token)
    }
}
