package com.quarator.sounds.stats

import androidx.annotation.Keep

/**
 * Events related to search results
 */
@Keep
enum class ResultEvent {
    //An event describing that a search request returned no results
    SEARCH_NO_RESULTS
}
