/*
 * Pairs a PageType with an optional PageLabelOverride that defaults to null; parcelable and
 * JSON-serializable.
 */
package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class Page(
		val type: PageType,
		val pageLabelOverride: PageLabelOverride? = null
) : Parcelable
