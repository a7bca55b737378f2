package com.quarator.sounds.stats

import androidx.annotation.Keep

/**
 * An enum of potential kinds of dialog to be sent to Stats
 */
@Keep
enum class Dialog {
    /**
     * These are four download states, and a when over Dialog must cover each one to be exhaustive.
     */
    DOWNLOAD_IN_PROGRESS,
    DOWNLOAD_FAIL,
    DOWNLOAD_DOWNLOADED,
    DOWNLOAD_NOT_DOWNLOADED
}
