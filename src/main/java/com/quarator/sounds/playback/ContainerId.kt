/*
 * Identifies a container by id and URN, and can be parcelled or turned into JSON by Moshi.
 */
package com.quarator.sounds.playback

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class ContainerId(val containerId: String, val containerUrn: String) : Parcelable {
    companion object {
        fun create(containerIdString: String, containerTypeString: String): ContainerId {
            // The type comes before the id after the fixed prefix, so create("p1", "series") gives
            // a URN ending in ":series:p1".
            return ContainerId(containerIdString, "urn:bbc:radio:${containerTypeString}:${containerIdString}")
        }
    }
}
