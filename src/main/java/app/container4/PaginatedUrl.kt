package app.container4

import app.media.RmsRelativePath
import app.theme3.RmsPath

/**
 * Turns the rms pagination url into a full url by replacing its {limit} and {offset} placeholders.
 */
class PaginatedUrl(private val limit: Int,
                            private val offset: Int,
                            val paginationUri: RmsRelativePath) {
    /**
     * Built once at construction. For limit 20 and offset 40, this gives {limit}=20 and
     * {offset}=60.
     */
    val pageUrl = RmsPath(paginationUri.value
        .replace("{limit}", limit.toString())
        .replace("{offset}", (limit + offset).toString())
    )
}
