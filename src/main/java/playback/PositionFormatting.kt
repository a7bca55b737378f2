/*
 * Turns playback bar state into label text: a completion label, or a time-left label with whole
 * minutes and a plural unit word.
 */
package playback

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import kotlin.math.roundToInt
import uitoolkit.R

@Composable
fun PlaybackProgressBarUIState.asLabel() : String {
    return when {
        isComplete -> stringResource(R.string.playback_complete_label)
        else -> stringResource(R.string.playback_time_left_label, formatDurationForLabel(secondsLeft))
    }
}

@Composable
fun formatDurationForLabel(timeInSeconds: Int): String {
    // Division floors and results of one or less become 1: 59 s gives 1, 150 s gives 2.
    val minutes = (timeInSeconds.toMinutes()).takeIf { it > 1 } ?: 1
    return minutes.toString() + ' ' + pluralStringResource(R.plurals.minutes, minutes)
}

fun Float.roundTo2dp() = (times(100.0).roundToInt()) / 100f

private fun Int.toMinutes() = (this) / 60
