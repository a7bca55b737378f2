/*
 * Posts a block to the main dispatcher in the global scope and returns without waiting for it to
 * run.
 */
package com.quarator.sounds.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UIContext {
    fun runOnUiThread(thread: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            thread()
        }
    }
}
