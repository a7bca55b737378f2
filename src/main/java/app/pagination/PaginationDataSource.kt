/*
 * Declares how to fetch neighbouring pages of a container from its current pagination metadata,
 * each load returning a Result2 holding either a ContainerPage or an Exception.
 */
package app.pagination

import app.broadcast.ContainerPage
import app.module.PaginationMetadata
import result.Result2

interface PaginationDataSource {
    suspend fun loadNextPage(currentPaginationMetadata: PaginationMetadata): Result2<ContainerPage, Exception>
    suspend fun loadPreviousPage(currentPaginationMetadata: PaginationMetadata): Result2<ContainerPage, Exception>
    fun canPaginate(currentPaginationMetadata: PaginationMetadata): Boolean
}
