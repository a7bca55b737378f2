package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * A description of a search taken from the search history.
 */
@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class SearchHistoryContext(val searchTerm: String,
                                val searchType: String? = null,
                                val position: Int? = null,
                                val size: Int? = null) : Parcelable
