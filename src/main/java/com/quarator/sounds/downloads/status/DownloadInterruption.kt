/*
 * Kinds of download interruption, with NONE meaning nothing to report.
 */
package com.quarator.sounds.downloads.status

enum class DownloadInterruption {
    WAITING_FOR_NETWORK,
    WAITING_FOR_WIFI,
    FAILED,
    NONE
}
