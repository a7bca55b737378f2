/*
 * Identifies a container by a plain id together with a URN built from that id. It can be passed
 * between Android components as a Parcelable and is read and written as JSON by
 * ContainerIdJsonAdapter.
 */
package com.quarator.sounds.legacymetadata

import android.os.Parcelable

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class ContainerId(
    val containerId: String,
    val containerUrn: String
) : Parcelable {

    companion object {
        /**
         * For example, id "abc" with type "series" gives "urn:bbc:radio:series:abc". Neither input
         * is checked, so empty strings give empty URN segments.
         */
        fun fromIdAndType(containerIdString: String, containerTypeString: String): ContainerId {
            val containerUrn = "urn:bbc:radio:$containerTypeString:$containerIdString"
            return ContainerId(containerIdString, containerUrn)
        }
    }
}
