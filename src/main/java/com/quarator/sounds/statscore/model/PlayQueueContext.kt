/*
 * Carries one queue position, which is read and written as JSON with Moshi and passed between
 * Android components as a Parcelable.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonClass

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class PlayQueueContext(
    val position: Int,
) : Parcelable
