package app.searchhistory2

import java.time.Instant

/**
 * This class represents a term which has been used for a search
 */
data class SearchTermDataObject(
        val term: String,

        /**
         * When this search term was last used
         */
        val updatedOn: Instant
)
