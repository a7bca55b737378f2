/*
 * Holds an optional station id and index position, both defaulting to null, and can be passed as a
 * Parcelable or serialised to JSON.
 */
package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class ScheduleContext constructor(
    val stationId: String? = null,
    val indexPosition: Int? = null) : Parcelable {

}
