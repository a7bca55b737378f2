/*
 * Builds a PlaybackService from two separate objects. The availability flags come from the state
 * provider, and observer add and remove calls go to the observable registry; each call is
 * forwarded unchanged, with nothing cached.
 */
package app.nowplaying

import app.availability.Availability
import app.availability.ObserverRegistry
import playback.control.PlaybackEventListener

class PlaybackServiceAdapter(
  private val playbackServiceObservable: ObserverRegistry,
  private val playbackServiceStateProvider: Availability
) : PlaybackService {
  override fun isAvailable() = playbackServiceStateProvider.isAvailable()
  override fun isEnabled() = playbackServiceStateProvider.isEnabled()
  override fun removeObserver(playbackObserver: PlaybackEventListener) = playbackServiceObservable.removeObserver(playbackObserver)
  override fun addObserver(playbackObserver: PlaybackEventListener) = playbackServiceObservable.addObserver(playbackObserver)
  override fun isSupported() = playbackServiceStateProvider.isSupported()
}
