/*
 * Posts work to the main looper's queue, so it runs later on the main thread, even when posted
 * from that thread.
 */
package app.auth.http

import android.os.Handler
import android.os.Looper

class DefaultMainThreadHandler : MainThreadHandler {
    private val handler = Handler(Looper.getMainLooper())

    override fun post(action: () -> Unit) {
        handler.post(action)
    }
}
