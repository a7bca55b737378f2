package app.playback8

/**
 * A stored playback position in whole seconds; timeStamp is null when the position has no start
 * time.
 */
data class PlayableDownloadItem(
    val playPositionSeconds: Int,
    val isNearEnd: Boolean,
    val durationSeconds: Int,
    val timeStamp: Int?,
)
