/*
 * Progress value in seconds with an optional label, both parcelable and Moshi-serialisable;
 * inSeconds stays mutable.
 */
package com.quarator.sounds.legacymetadata

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class PlayableMetadataProgress(
    var inSeconds: Long,
    val label: String?
) : Parcelable
