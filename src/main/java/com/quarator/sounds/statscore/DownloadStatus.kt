/*
 * Three download outcomes, expired, failed and completed, kept through shrinking.
 */
package com.quarator.sounds.statscore

import androidx.annotation.Keep

@Keep
enum class DownloadStatus {
    DOWNLOAD_EXPIRED,
    DOWNLOAD_FAILED,
    DOWNLOAD_COMPLETED
}
