package app.debounce

import android.util.Log

class DebugLog {
    companion object {
        /**
         * This is a compile-time constant, so while it is false log never calls Log.d.
         */
        private const val debug = false
        private var forced = false

        // Logs only in debug builds and when not suppressed by the forced flag.
        private fun shouldLog() : Boolean {
            return debug && !isForced()
        }

        fun log(tag: String, message: String) {
            if (shouldLog()) {
                Log.d(tag, message)
            }
        }

        fun isForced(): Boolean = forced
    }
}
