/*
 * Identifier pairing a Vpid with a pid string, serialised by a Moshi adapter and passed between
 * Android components as a Parcelable.
 */
package com.quarator.sounds.metadata.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class PlayableId(val vpid: Vpid, val pidString: String) : Parcelable
