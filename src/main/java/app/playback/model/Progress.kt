/*
 * Progress is either a known Duration value or indeterminate with no value.
 */
package app.playback.model

import java.time.Duration

sealed class Progress {
    data class Determinate(val value: Duration) : Progress()
    object Indeterminate : Progress()
}
