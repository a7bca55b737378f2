package diskcache

import Vc.Q_2
import Vc.e_2
import Vc.m_2
import java.io.IOException

/**
 * Forwarding sink that reports I/O failures to [onException] instead of throwing them, and discards all further
 * writes once a failure has occurred.
 */
internal class FaultHidingSink(delegate: Q_2, private val onException: (IOException) -> Unit) : m_2(delegate) {
    private var hasErrors = false

    override fun V(source: e_2, byteCount: Long) {
        // Once a failure has been seen, incoming bytes are passed to source.l0 and never reach the
        // delegate.
        if (hasErrors) {
            source.l0(byteCount)
            return
        }
        try {
            super.V(source, byteCount)
        } catch (e: IOException) {
            // Set before the callback, so later writes stay diverted even if onException throws.
            hasErrors = true
            onException(e)
        }
    }

    override fun close() {
        try {
            super.close()
        } catch (e: IOException) {
            hasErrors = true
            onException(e)
        }
    }

    override fun flush() {
        try {
            super.flush()
        } catch (e: IOException) {
            hasErrors = true
            onException(e)
        }
    }
}
