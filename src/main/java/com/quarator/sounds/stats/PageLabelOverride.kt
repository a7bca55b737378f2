/*
 * Holds one non-null label string; parcelable and converted to JSON by a generated adapter.
 */
package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class PageLabelOverride(val label: String) : Parcelable
