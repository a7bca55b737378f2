package com.quarator.sounds.stats

/**
 * Error-related events that trackers report to monitoring.
 */
sealed class ErrorEvent {
    sealed class DownloadServiceInitialisation : ErrorEvent() {
        object Succeeded : DownloadServiceInitialisation()
        data class Failed(val cause: String?) : DownloadServiceInitialisation()
    }
}
