/*
 * Immutable holder for a single label string, parcelable and serialised through a Moshi-generated
 * adapter.
 */
package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class PageLabelOverride(val label: String) : Parcelable
