/*
 * Lists the app areas an experiment can run in and maps their JSON spellings to constants.
 */
package com.quarator.sounds.rms.experiment

import androidx.annotation.Keep

/**
 *  Denotes the scope of the experiment, ie; where it's running on the app
 */
@Keep
enum class ExperimentScope {
    LISTEN,
    MUSIC,
    LISTEN_CATEGORY_RAIL,
    NAV,
    PODCASTS,
    PLAYER,
    CATEGORY,
    SEARCH_RESULTS,
    TLEO;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "searchResults" gives SEARCH_RESULTS, but
         * "search_results", any other string or null gives null.
         */
        fun fromValue(jsonString: String?): ExperimentScope? = when (jsonString) {
            "listen" -> LISTEN
            "category" -> CATEGORY
            "music" -> MUSIC
            "podcasts" -> PODCASTS
            "searchResults" -> SEARCH_RESULTS
            "listenCategoryRail" -> LISTEN_CATEGORY_RAIL
            "nav" -> NAV
            "tleo" -> TLEO
            "player" -> PLAYER
            else -> null
        }
    }
}
