/*
 * Wraps a station identifier string in its own Parcelable type that Moshi can read and write.
 */
package com.quarator.sounds.metadata.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
@JsonClass(generateAdapter = true)
data class StationId(val id: String) : Parcelable
