/*
 * Gives a synchronous snapshot of the player's current PlaybackState.
 */
package playback.core

interface PlaybackStateSource {

    fun getState(): PlaybackState
}
