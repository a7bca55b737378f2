/*
 * Holds an optional station id and position index, both defaulting to null, as a Parcelable value
 * readable from JSON.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class ScheduleContext(
        val stationId: String? = null,
        val indexPosition: Int? = null
) : Parcelable
