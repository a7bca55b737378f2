/*
 * Holds an optional start date, end date and label that can be passed as a Parcelable and
 * converted to and from JSON with Moshi.
 */
package com.quarator.sounds.playback.metadata

import android.os.Parcelable

import androidx.annotation.Keep

import java.util.Date

import com.squareup.moshi.JsonClass

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class PlayableMetadataAvailability(
        val from: Date?,
        val to: Date?,
        val label: String?
) : Parcelable
