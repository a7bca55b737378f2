/*
 * Holds an experiment name and an optional variant, which can be written to a Parcel and converted
 * to or from JSON with Moshi.
 */
package com.quarator.sounds.stats

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class PersonalisationContext(val experimentName: String, val experimentVariant: String?) : Parcelable
