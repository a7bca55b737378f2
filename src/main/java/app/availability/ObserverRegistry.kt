/*
 * Lets playback event listeners be added to and removed from a registry.
 */
package app.availability

import playback.control.PlaybackEventListener

interface ObserverRegistry {
    fun removeObserver(playbackObserver: PlaybackEventListener)
    fun addObserver(playbackObserver: PlaybackEventListener)
}
