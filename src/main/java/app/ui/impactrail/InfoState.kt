/*
 * Holds either playback progress with the time remaining, or optional duration and release-date
 * metadata.
 */
package app.ui.impactrail

sealed class InfoState {
    data class ProgressInfo(
        val progress: Float,
        val timeRemaining: String,
    ) : InfoState()
    data class MetaInfo(
        val duration: String?,
        val releaseDate: String?,
    ) : InfoState()
}
