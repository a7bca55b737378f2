/*
 * Models playback progress as either a singleton with no progress or a Progress carrying
 * completion, position and duration.
 */
package app.container2

sealed class ProgressInfo {
    object NoProgress: ProgressInfo()
    class Progress(
        val progress: Float,
        val isComplete: Boolean,
        val position: Int,
        val duration: Int
    ): ProgressInfo()
}
