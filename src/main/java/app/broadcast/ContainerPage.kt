package app.broadcast

import app.module.PaginationMetadata

/**
 * One page of a displayable list: its items in order, and the paging data when the list is
 * paginated.
 */
data class ContainerPage(
    val items: List<ContentItem>,
    val pagination: PaginationMetadata?,
)
