/*
 * Holds a path with offset, limit and total integers for paging through results.
 */
package app.container2

data class Pagination(
    val path: String,
    val offset: Int,
    val limit: Int,
    val total: Int,
)
