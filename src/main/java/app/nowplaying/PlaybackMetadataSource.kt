/*
 * Contract for now-playing: a playback-state flow, checks of whether an episode or id is current,
 * loaded or playing, and play and pause commands.
 */
package app.nowplaying

import app.container2.EpisodeIdentifier
import kotlinx.coroutines.flow.Flow

interface PlaybackMetadataSource {
  val metadataFlow: Flow<PlaybackState>

  fun isCurrentItem(id: EpisodeIdentifier): Boolean

  fun isPlayingItem(id: EpisodeIdentifier): Boolean

  fun isLoadedId(id: String?): Boolean

  suspend fun play(id: EpisodeIdentifier)

  suspend fun pause()

  fun isPlayingId(id: String?): Boolean
}
