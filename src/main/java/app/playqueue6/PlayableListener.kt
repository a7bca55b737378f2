/*
 * Callback interface that receives a Playable through onPlayable.
 */
package app.playqueue6

import app.playable.Playable

interface PlayableListener {
    fun onPlayable(playable: Playable)
}
