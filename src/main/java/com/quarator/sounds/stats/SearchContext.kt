/*
 * A parcelable data class that Moshi can serialise, pairing an optional search query with a
 * required attempted search key.
 */
package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
@Keep
data class SearchContext(val query: String?, val attemptedSearchKey: String) : Parcelable
