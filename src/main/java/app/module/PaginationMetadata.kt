/*
 * Paging state: relative path plus offset, limit and total item count.
 */
package app.module

import app.media.RmsRelativePath

data class PaginationMetadata(
    val path: RmsRelativePath,
    val offset: Int,
    val limit: Int,
    val total: Int,
)
