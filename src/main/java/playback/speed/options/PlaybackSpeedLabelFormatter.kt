/*
 * Builds the texts for the playback speed sheet from string resources: the heading, a speed, and a
 * label that may add a selected marker. The "0.#" pattern drops a trailing zero, so 1.0 gives 1
 * and 1.5 gives 1.5, while 1.25 rounds half-even to 1.2. The decimal separator follows the default
 * locale.
 */
package playback.speed.options

import android.content.res.Resources
import java.text.DecimalFormat

class PlaybackSpeedLabelFormatter(
    private val resources: Resources
) {

    fun formatLabel(playbackSpeed: Float, isSelected: Boolean): String {
        // For an unselected option, an empty string fills the marker slot in the label format.
        val selectedString = if (isSelected) resources.getString(R.string.variableSpeedPlaybackOptionsSelected) else ""
        return resources.getString(R.string.variableSpeedPlaybackOptionsLabel, selectedString, formatSpeed(playbackSpeed))
    }

    // Formats with at most one decimal place.
    fun formatSpeed(playbackSpeed: Float): String =
        resources.getString(R.string.variableSpeedPlaybackOptionsSpeed, DecimalFormat("0.#").format(playbackSpeed))

    fun getHeading(): String = resources.getString(R.string.variableSpeedPlaybackOptionsHeading)
}
