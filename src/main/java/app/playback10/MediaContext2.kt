/*
 * Groups a version's identifiers; container, station and duration may be absent.
 */
package app.playback10

data class MediaContext2(
    val versionId: String,
    val pidId: String,
    val containerId: String?,
    val stationId: String?,
    val duration: Long?
)
