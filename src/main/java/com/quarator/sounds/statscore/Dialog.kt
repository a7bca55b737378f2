/*
 * Four download dialog states, each with a DOWNLOAD_ prefix, which @Keep retains.
 */
package com.quarator.sounds.statscore

import androidx.annotation.Keep

@Keep
enum class Dialog {
    DOWNLOAD_IN_PROGRESS,
    DOWNLOAD_FAIL,
    DOWNLOAD_DOWNLOADED,
    DOWNLOAD_NOT_DOWNLOADED
}
