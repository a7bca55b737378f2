/*
 * Holds an optional availability window of from and to dates plus an optional label, parcelable
 * and readable from JSON.
 */
package com.quarator.sounds.metadata.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import java.util.Date
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class PlayableMetadataAvailability(
    val from: Date?,
    val to: Date?,
    val label: String?
) : Parcelable
