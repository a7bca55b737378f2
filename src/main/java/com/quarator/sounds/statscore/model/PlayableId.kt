/*
 * Pairs a Vpid with a pid string, both required, converted to JSON with Moshi and passed as a
 * Parcelable.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonClass

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class PlayableId(
    val vpid: Vpid,
    val pidString: String
) : Parcelable
