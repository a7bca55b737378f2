/*
 * Holds a duration in whole seconds with an optional display label. inSeconds can be reassigned,
 * unlike label.
 */
package com.quarator.sounds.playback.metadata

import android.os.Parcelable

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class PlayableMetadataDuration(
        var inSeconds: Int,
        val label: String?
) : Parcelable
