/*
 * Turns a DisplayableListDefinition response into a ContainerPage. Every data entry is converted
 * by DisplayableDefinitionAdapter, in the same order. Pagination metadata, tagged with the request
 * path, is attached only for the Paginated variant.
 */
package app.sounds.mapper

import app.broadcast.ContainerPage
import app.displayable.DisplayableDefinitionAdapter
import app.media.RmsRelativePath
import app.module.PaginationMetadata
import com.quarator.sounds.rms.serialisation.response.DisplayableListDefinition

class DisplayableListMapper(private val displayableDefinitionAdapter: DisplayableDefinitionAdapter) {

    /**
     * WithoutPagination gives null. Paginated copies offset, limit and total unchanged along with
     * the given path.
     */
    private fun createPagination(path: RmsRelativePath, displayableListDefinition: DisplayableListDefinition): PaginationMetadata? {
        return when (displayableListDefinition) {
            is DisplayableListDefinition.WithoutPagination -> null
            is DisplayableListDefinition.Paginated -> {
                PaginationMetadata(
                    path,
                    displayableListDefinition.offset,
                    displayableListDefinition.limit,
                    displayableListDefinition.total
                )
            }
        }
    }

    fun toDisplayableList(path: RmsRelativePath, displayableListDefinition: DisplayableListDefinition): ContainerPage {
        // An empty data list gives a page with no items, but Paginated input still keeps its
        // pagination.
        val items = displayableListDefinition.data
            .map { displayableDefinitionAdapter.toDisplayable(it) }

        val pagination = createPagination(path, displayableListDefinition)

        return ContainerPage(items, pagination)
    }
}
