package diskcache

import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

/**
 * Forwarding sink that reports I/O failures to [onException] instead of throwing them, and discards all further
 * writes once a failure has occurred.
 */
internal class FaultHidingSink(delegate: Sink, private val onException: (IOException) -> Unit) : ForwardingSink(delegate) {
    private var hasErrors = false

    override fun write(source: Buffer, byteCount: Long) {
        // Once a failure has been seen, incoming bytes are passed to source.skip and never reach the
        // delegate.
        if (hasErrors) {
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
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
