package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The container an item was played from, with the container's type and an optional station id.
 */
@Parcelize
@JsonClass(generateAdapter = true)
@Keep
data class ContainerContext(
    val currentContainerId: ContainerId,
    val type: ContainerType?,
    val stationId: String? = null
) : Parcelable
