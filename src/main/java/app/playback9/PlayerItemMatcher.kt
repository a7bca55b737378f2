/*
 * Checks a playable against the player's current item id, and checks whether that id is null.
 */
package app.playback9

import app.playable.Playable

class PlayerItemMatcher(
    private val playerItemDataSource: PlayerItemIdSource
) {

    fun isCurrentItem(playable: Playable) = playable.id == playerItemDataSource.getCurrentItemId()

    fun hasNoItem() = playerItemDataSource.getCurrentItemId() == null
}
