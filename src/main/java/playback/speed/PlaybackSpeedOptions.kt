package playback.speed

import com.quarator.sounds.statscore.Click

/**
 * The playback speeds a listener can choose, slowest first, each with the click that is sent when
 * it is chosen.
 */
object PlaybackSpeedOptions {
    fun all(): List<Pair<Float, Click>> = listOf(
        0.5f to Click.VARIABLE_SPEED_PLAYBACK_SPEED_ZERO_POINT_FIVE,
        0.8f to Click.VARIABLE_SPEED_PLAYBACK_SPEED_ZERO_POINT_EIGHT,
        1.0f to Click.VARIABLE_SPEED_PLAYBACK_SPEED_ONE,
        1.2f to Click.VARIABLE_SPEED_PLAYBACK_SPEED_ONE_POINT_TWO,
        1.5f to Click.VARIABLE_SPEED_PLAYBACK_SPEED_ONE_POINT_FIVE,
        2.0f to Click.VARIABLE_SPEED_PLAYBACK_SPEED_TWO,
    )
}
