/*
 * Builds share content either for a service id or for a playable id, each with a given subject.
 */
package app.share2

import app.playable.PlayableId2

interface ShareContentItemFactory {
    fun buildForService(serviceId: String, subject: String): ShareContentItem

    fun buildForItem(id: PlayableId2, subject: String): ShareContentItem
}
