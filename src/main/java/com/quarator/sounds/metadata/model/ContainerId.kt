/*
 * Identifies a container by its raw id plus a URN; create joins a fixed URN prefix, the type and
 * the id with colons, so type "brand" and id "p1" end in ":brand:p1".
 */
package com.quarator.sounds.metadata.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class ContainerId(val containerId: String, val containerUrn: String) : Parcelable {

    companion object {
        fun create(containerIdString: String, containerTypeString: String): ContainerId {
            return ContainerId(containerIdString, "urn:bbc:radio:$containerTypeString:$containerIdString")
        }
    }
}
