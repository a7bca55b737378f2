/*
 * Closed set of now-playing states; Playing and Paused carry the episode identifier.
 */
package app.nowplaying

import app.container2.EpisodeIdentifier

sealed class PlaybackState {
  object Idle : PlaybackState()
  class Playing(val identifier: EpisodeIdentifier) : PlaybackState()
  class Paused(val identifier: EpisodeIdentifier) : PlaybackState()
}
