/*
 * Three download outcomes; @Keep asks shrinking tools to retain them.
 */
package com.quarator.sounds.stats

import androidx.annotation.Keep

@Keep
enum class DownloadStatus {
    DOWNLOAD_EXPIRED,
    DOWNLOAD_FAILED,
    DOWNLOAD_COMPLETED,
    ;
}
