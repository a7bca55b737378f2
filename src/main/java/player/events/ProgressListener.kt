/*
 * Single-method callback that receives media progress updates and can be written as a lambda.
 */
package player.events

import app.metrics.MediaProgress

fun interface ProgressListener {
    fun onProgress(mediaProgress: MediaProgress)
}
