/*
 * Parcelable wrapper around one string value, stored in JSON under the key "stringValue".
 */
package com.quarator.sounds.legacymetadata

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class Vpid(
  val stringValue: String
) : Parcelable
