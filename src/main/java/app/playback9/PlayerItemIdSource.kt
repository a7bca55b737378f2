/*
 * Contract that returns the id of the player's current item, or null.
 */
package app.playback9

import app.playable.PlayableId2

interface PlayerItemIdSource {

    fun getCurrentItemId(): PlayableId2?
}
