package app.download8

import app.playable.ContainerId2

/**
 * Carries only the container id needed for this navigation.
 */
data class ShowMoreEpisodesNavigationData(
    val containerId: ContainerId2,
)
