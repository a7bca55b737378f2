/*
 * Runs each given block on its own newly started thread, so the caller never waits.
 */
package com.quarator.sounds.util

import kotlin.concurrent.thread

class BackgroundThreadRunner {
    fun runOnBackgroundThread(runnable: () -> Unit) {
        thread { runnable() }
    }
}
