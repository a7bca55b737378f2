package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * A description for what content people searched for.
 * @param query represents the full string which people search for
 * @param attemptedSearchKey The search key the user attempted to view.
 * @param searchResultCount The number of search results
 * @param pageElementViewed The element of the search page that was viewed
 */
@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class SearchContext(val query: String?,
                         val attemptedSearchKey: String? = null,
                         val searchResultCount: Int? = null,
                         val pageElementViewed: SearchPageElement? = null) : Parcelable
