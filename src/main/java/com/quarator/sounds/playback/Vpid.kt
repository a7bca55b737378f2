/*
 * Holds one string as a parcelable value that is stored in JSON under the key stringValue.
 */
package com.quarator.sounds.playback

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
@JsonClass(generateAdapter = true)
data class Vpid(val stringValue: String) : Parcelable
