/*
 * Runs each given block on its own newly started thread.
 */
package app.common2

import kotlin.concurrent.thread

class BackgroundRunner {
  fun runInBackground(runnable: () -> Unit) {
    thread { runnable() }
  }
}
