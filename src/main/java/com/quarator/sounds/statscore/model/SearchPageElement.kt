package com.quarator.sounds.statscore.model

import androidx.annotation.Keep

/**
 * The element of the search page that the user viewed.
 */
@Keep
enum class SearchPageElement {
    /** The search box. */
    SEARCH_BOX,

    /** The list of suggestions. */
    SUGGESTION_LIST,

    /** An item of the search history list. */
    HISTORY_LIST_ITEM
}
