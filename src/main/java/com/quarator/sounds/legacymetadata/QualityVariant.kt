/*
 * One quality variant: an integer bitrate, an optional file URL and a size label, parcelable and
 * JSON-mapped.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class QualityVariant(
    val bitrate: Int,
    val fileUrl: String?,
    val fileSizeLabel: String
) : Parcelable
