/*
 * Pairs the pid and vpid strings into one key that compares by value.
 */
package app.container2

data class EpisodeIdentifier(
    val pid: String,
    val vpid: String,
)
