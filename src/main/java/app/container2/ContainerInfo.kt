package app.container2

import app.broadcast.BroadcastContainerId

/**
 * Header details of a container page. episodeCount is 0 when no playable item was found, and
 * totalDuration holds whole minutes.
 */
data class ContainerInfo(
    val id: BroadcastContainerId?,
    val title: String,
    val imageUrl: String,
    val shortSynopsis: String?,
    val longSynopsis: String?,
    val stationTitle: String?,
    val episodeCount: Int,
    val totalDuration: Long?,
)
