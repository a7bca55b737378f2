/*
 * Wraps a station's string identifier so it can travel in Parcels and JSON.
 */
package com.quarator.sounds.playback.metadata

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class StationId(val id: String) : Parcelable {
}
