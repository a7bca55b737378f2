package media.search.model

import app.broadcast.ContentItem
import app.util2.TitleHelper

/**
 * A playable found for a voice query. It matches when one of its titles, normalised, is the
 * query, or the query with the brand prefix.
 */
class SearchResultItem(
    val metadata: ContentItem.Playable,
    private val alternativeTitle: String? = null,
) {
    fun matches(normalizedQuery: String): Boolean {
        val titles = listOfNotNull(metadata.primaryTitle, metadata.entityTitle, alternativeTitle)
            .map { TitleHelper.normalizeTitle(it) }
        return titles.any { title ->
            title == normalizedQuery || title == TitleHelper.prefixBrand(normalizedQuery)
        }
    }
}
