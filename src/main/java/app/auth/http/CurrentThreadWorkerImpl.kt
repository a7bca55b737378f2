package app.auth.http

import android.os.Handler
import android.os.Looper

/**
 * prepare captures the calling thread's looper. On a thread without one, posted work runs at once
 * on the posting thread.
 */
class CurrentThreadWorkerImpl : CurrentThreadWorker {
    @Volatile private var handler: Handler? = null

    override fun prepare() {
        handler = Looper.myLooper()?.let { Handler(it) }
    }

    override fun post(action: () -> Unit) {
        val target = handler
        if (target != null) target.post(action) else action()
    }
}
