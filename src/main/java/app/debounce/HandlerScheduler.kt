package app.debounce

import android.os.Handler
import androidx.core.os.HandlerCompat

class HandlerScheduler<T>(private val handler: Handler) {

    // The token tags the posted callback so that cancelPending can remove it later.
    fun post(function: () -> Unit, token: T, delayMillis: Long) {
        HandlerCompat.postDelayed(handler, { function.invoke() }, token, delayMillis)
    }

    fun cancelPending(token: T) {
        // Removes every callback and message posted with this token, not just the most recent one.
        handler.removeCallbacksAndMessages(token)
    }
}
