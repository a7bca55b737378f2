/*
 * Immutable progress value with an optional label that defaults to null; it is parcelable and
 * Moshi-serialisable.
 */
package com.quarator.sounds.legacymetadata

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class PlayableProgress(val value: Long, val label: String? = null) : Parcelable
