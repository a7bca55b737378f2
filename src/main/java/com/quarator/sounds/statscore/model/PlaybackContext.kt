/*
 * Records the playback start position and whether playback is live; JSON conversion requires both,
 * and the class is also a Parcelable.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonClass

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class PlaybackContext(
    val startPosition: Int,
    val isLive: Boolean,
) : Parcelable
