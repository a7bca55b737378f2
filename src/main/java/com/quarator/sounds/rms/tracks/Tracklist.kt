/*
 * Wraps a list of tracks so it can travel as JSON or as a Parcelable.
 */
package com.quarator.sounds.rms.tracks

import com.squareup.moshi.JsonClass

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class Tracklist(
    val tracks: List<Track>
) : Parcelable
