/*
 * Four singleton interruption states; being sealed, a when over them needs no else.
 */
package app.download7

sealed class DownloadInterruptionState {
    object Unrestricted : DownloadInterruptionState()
    object Interrupted : DownloadInterruptionState()
    object Paused : DownloadInterruptionState()
    object Stopped : DownloadInterruptionState()
}
