/*
 * Wraps a single string as a Parcelable value that Moshi maps through the adapter requested by
 * @JsonClass.
 */
package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class Vpid(val stringValue: String) : Parcelable
