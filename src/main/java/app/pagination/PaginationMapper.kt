/*
 * Turns one further page of container content into a More value holding episodes and follow-on
 * pagination. loadEpisodePage asks the data source whether it can paginate, loads a page through
 * loadPreviousPage, then maps the page's items with toEpisodes and its metadata with toPagination.
 * The extension functions are class members, so they can only be called with a PaginationMapper in
 * scope.
 */
package app.pagination

import app.broadcast.ContentItem
import app.broadcast.ProgrammeId
import app.container2.Episode
import app.container2.EpisodeIdentifier
import app.container2.More
import app.container2.Pagination
import app.mapping.ArtworkMapper
import app.mapping.CellTitleAdapter
import app.module.PaginationMetadata
import result.Result2

class PaginationMapper(
        private val paginationDataSource: PaginationDataSource,
        private val cellTitleAdapter: CellTitleAdapter
) {
    fun ProgrammeId.toIdentifier(): EpisodeIdentifier {
        return EpisodeIdentifier(pid.value, vpid.value)
    }

    /**
     * Returns null both when no further page is available and when the load fails, so a caller
     * cannot tell these two cases apart.
     */
    suspend fun loadEpisodePage(metadata: PaginationMetadata): More? {
        if (!paginationDataSource.canPaginate(metadata)) {
            return null
        }

        val newPage = when (val newPageResult = paginationDataSource.loadPreviousPage(metadata)) {
            is Result2.Success -> newPageResult.payload
            is Result2.Failure -> return null
        }

        val episodes = newPage.items.toEpisodes()
        // Stays null when the loaded page carries no pagination metadata.
        val pagination = newPage.pagination?.toPagination()
        return More(episodes, pagination)
    }

    /**
     * Keeps only Playable items, in their original order, and skips every other ContentItem kind.
     * A page with no playable items yields an empty list.
     */
    fun List<ContentItem>.toEpisodes(): List<Episode> {
        val episodes = mutableListOf<Episode>()
        forEach { item ->
            when (item) {
                is ContentItem.Playable -> {
                    val identifier = item.id.toIdentifier()
                    val title = cellTitleAdapter.title(item)
                    val subtitle = cellTitleAdapter.subtitle(item)
                    val description = cellTitleAdapter.description(item)
                    val duration = item.duration?.label
                    val releaseDate = item.releaseDate?.label
                    val imageTemplate = item.imageUrlTemplate
                    // The image is null when the item has no URL template, because ArtworkMapper
                    // is only called for a non-null template.
                    val image = imageTemplate?.let(ArtworkMapper::imageOf)
                    val episode = Episode(identifier, title, subtitle, description, false, false, duration, releaseDate, image)
                    episodes.add(episode)
                }
                else -> {}
            }
        }
        return episodes
    }

    fun PaginationMetadata.toPagination(): Pagination {
        return Pagination(path.value, offset, limit, total)
    }
}
