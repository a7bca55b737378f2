/*
 * Holds a duration in seconds, which stays mutable after construction, plus an optional display
 * label.
 */
package com.quarator.sounds.metadata.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class PlayableMetadataDuration(
    var inSeconds: Int,
    val label: String?
) : Parcelable
