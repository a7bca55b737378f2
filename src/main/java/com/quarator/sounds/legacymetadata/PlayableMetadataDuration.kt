/*
 * Holds a duration in whole seconds plus an optional display label, and is parcelable and
 * JSON-serializable.
 */
package com.quarator.sounds.legacymetadata

import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class PlayableMetadataDuration(
    var inSeconds: Int,
    val label: String?
) : Parcelable
