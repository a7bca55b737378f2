/*
 * Wraps one PlayableContainerId as navigation data for showing more episodes.
 */
package app.download8

import app.playable.PlayableContainerId

data class ShowMoreEpisodesNavigationData(
    val containerId: PlayableContainerId,
)
