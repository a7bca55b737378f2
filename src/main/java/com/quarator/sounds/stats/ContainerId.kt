package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * An identifier for a container, together with the container's URN.
 */
@Parcelize
@JsonClass(generateAdapter = true)
@Keep
data class ContainerId(
    val containerId: String,
    val containerUrn: String
) : Parcelable {
    /**
     * An empty companion lets extension functions be declared on ContainerId.Companion.
     */
    companion object
}
