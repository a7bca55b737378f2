package app.mapping

import app.broadcast.ContentItem

/**
 * The three lines of text an episode cell shows for a playable, in the content API's order.
 */
class CellTitleAdapter {
    fun title(item: ContentItem.Playable): String = item.primaryTitle

    fun subtitle(item: ContentItem.Playable): String? = item.secondaryTitle

    fun description(item: ContentItem.Playable): String? = item.tertiaryTitle
}
