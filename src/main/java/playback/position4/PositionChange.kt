package playback.position4

import app.container2.EpisodeIdentifier

/**
 * Represents a change in playback position for a playable item.
 *
 * @property id Identifier for the item whose position changed
 * @property progress Playback progress of the item
 */
data class PositionChange(
    val id: EpisodeIdentifier,
    val progress: Float,
)
