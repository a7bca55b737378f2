/*
 * Wraps one string, made JSON-serializable through Moshi and passable as an Android Parcelable.
 */
package com.quarator.sounds.metadata.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class Vpid(val stringValue: String) : Parcelable
