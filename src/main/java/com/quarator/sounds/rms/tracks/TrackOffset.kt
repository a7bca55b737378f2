/*
 * Stores start and end offsets and a now-playing flag, which defaults to false and is named
 * now_playing in JSON.
 */
package com.quarator.sounds.rms.tracks

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class TrackOffset(
    val start: Int,
    val end: Int,
    @Json(name = "now_playing") val nowPlaying: Boolean = false
) : Parcelable
