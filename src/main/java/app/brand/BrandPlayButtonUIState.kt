/*
 * Data for the brand play button: target episode, its name, icon, loading and action state.
 */
package app.brand

import app.container2.EpisodeAction
import app.container2.EpisodeIdentifier

data class BrandPlayButtonUIState(
    val id: EpisodeIdentifier,
    val episodeToBePlayedName: String,
    val showPlayIcon: Boolean,
    val isEpisodeLoading: Boolean,
    val state: EpisodeAction
)
