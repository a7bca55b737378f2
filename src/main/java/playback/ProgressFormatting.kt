/*
 * Multiplies by 100 and truncates toward zero: 0.999 gives "progress 99%".
 */
package playback

fun formatProgressPercent(progressNormalised: Float) = "progress ${(progressNormalised * 100).toInt()}%"
