/*
 * Wraps a DisplayableListPaginator as a PaginationDataSource and saves each successfully loaded
 * page into MetadataStorage as a side effect. loadNextPage fetches the current page and records it
 * as a new page. loadPreviousPage fetches the next page and records it as a next page. A failed
 * result is returned unchanged and nothing is stored.
 */
package app.pagination

import app.broadcast.ContainerPage
import app.metadata.MetadataStorage
import app.module.PaginationMetadata
import app.rms.DisplayableListPaginator
import result.Result2

class RmsPaginationDataSource(
        private val rmsPaginationService: DisplayableListPaginator,
        private val metadataStorage: MetadataStorage
) : PaginationDataSource {
    private fun recordNewPage(newPage: Result2<ContainerPage, Exception>) {
        if (newPage is Result2.Success) {
            // A success whose payload is null is returned to the caller but not saved.
            newPage.payload?.let(metadataStorage::saveNewPage)
        }
    }

    private fun recordNextPage(nextPage: Result2<ContainerPage, Exception>) {
        if (nextPage is Result2.Success) {
            nextPage.payload?.let(metadataStorage::saveNextPage)
        }
    }

    override suspend fun loadNextPage(currentPaginationMetadata: PaginationMetadata): Result2<ContainerPage, Exception> {
        return rmsPaginationService.fetchCurrentPage(currentPaginationMetadata).also(::recordNewPage)
    }

    override suspend fun loadPreviousPage(currentPaginationMetadata: PaginationMetadata): Result2<ContainerPage, Exception> {
        return rmsPaginationService.fetchNextPage(currentPaginationMetadata).also(::recordNextPage)
    }

    /**
     * Reports only whether the paginator has a next page, whichever load the caller intends to
     * make.
     */
    override fun canPaginate(currentPaginationMetadata: PaginationMetadata): Boolean {
        return rmsPaginationService.hasNextPage(currentPaginationMetadata)
    }
}
