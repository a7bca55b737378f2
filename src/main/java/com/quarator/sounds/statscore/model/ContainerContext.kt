package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Container Context is used to hold information relevant to the container the user is currently
 * observing.
 *
 * @property currentContainerId Container id of the container the user is observing.
 * @property type Container type of the container the user is observing.
 * @property stationId Station id, if available.
 * @property currentContainerTitle Title of the current container being viewed if available.
 */
@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class ContainerContext(
        val currentContainerId: ContainerId,
        val type: ContainerType?,
        val stationId: String? = null,
        val currentContainerTitle: String? = null): Parcelable
