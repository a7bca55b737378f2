/*
 * Identifies a container by its id and URN, and builds that URN from an id and a type string.
 */
package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
@Keep
data class ContainerId(val containerId: String, val containerUrn: String) : Parcelable {

    companion object {
        /**
         * For example, id abc with type series gives a URN ending in :series:abc; empty strings
         * give empty segments.
         */
        fun createContainerId(containerIdString: String, containerTypeString: String) : ContainerId {
            val containerUrn = "urn:bbc:radio:$containerTypeString:$containerIdString"
            return ContainerId(containerIdString,containerUrn)
        }
    }
}
