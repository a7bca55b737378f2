/*
 * Carries one labelled URI with an optional id, parcelable for Android and readable from JSON.
 */
package com.quarator.sounds.rms.commercialtracklinks

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class CommercialServiceUri(
    val id: String?,
    val label: String,
    val uri: String
) : Parcelable
