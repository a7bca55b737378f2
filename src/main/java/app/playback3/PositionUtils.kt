/*
 * Progress as a fraction or a whole percent; 90 of 600 gives 0.15 and 15.
 */
package app.playback3

fun Position.progressFraction() = position.seconds.toFloat() / duration.seconds

fun Position.progressPercent() = ((position.seconds.toDouble() / duration.seconds) * 100).toInt()
