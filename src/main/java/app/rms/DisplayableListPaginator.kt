/*
 * Pages through a displayable list by turning PaginationMetadata into offset and limit query
 * parameters for DisplayableListService. Current and next pages reuse the same path and limit, and
 * only the offset differs: it moves forward by one limit per page.
 */
package app.rms

import app.broadcast.ContainerPage
import app.media.RmsRelativePath
import app.module.PaginationMetadata
import result.Result2 as Result

class DisplayableListPaginator(private val displayableListService: DisplayableListService) {

    private suspend fun fetchPage(
        path: RmsRelativePath,
        offset: Int,
        limit: Int
    ): Result<ContainerPage, Exception> = displayableListService.fetchDisplayableList(
        path,
        mapOf(OFFSET to offset.toString(), LIMIT to limit.toString())
    )

    suspend fun fetchNextPage(currentPaginationMetadata: PaginationMetadata): Result<ContainerPage, Exception> {
        // With offset 20 and limit 10, the next request asks for offset 30 with limit 10.
        val nextOffset = currentPaginationMetadata.offset + currentPaginationMetadata.limit
        return fetchPage(currentPaginationMetadata.path, nextOffset, currentPaginationMetadata.limit)
    }

    suspend fun fetchCurrentPage(currentPaginationMetadata: PaginationMetadata): Result<ContainerPage, Exception> {
        return fetchPage(currentPaginationMetadata.path, currentPaginationMetadata.offset, currentPaginationMetadata.limit)
    }

    fun hasNextPage(currentPaginationMetadata: PaginationMetadata): Boolean {
        val nextOffset = currentPaginationMetadata.offset + currentPaginationMetadata.limit
        // Another page exists only while the next offset stays under total, so offset 20, limit 10
        // and total 30 give false.
        return nextOffset < currentPaginationMetadata.total
    }

    companion object {
        private const val OFFSET = "offset"
        private const val LIMIT = "limit"
    }
}
