/*
 * Holds one broadcast as read from JSON, with snake_case keys mapped to camelCase properties;
 * imageUrl is the only nullable property.
 */
package com.quarator.sounds.rms.broadcasts

import androidx.annotation.Keep
import com.quarator.sounds.rms.displayable.common.TitlesDefinition
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json
import java.util.Date

@Keep
@JsonClass(generateAdapter = true)
data class BroadcastDefinition(val urn: String,
                               val start: Date,
                               val end: Date,
                               @Json(name = "service_id") val serviceId: String,
                               val duration: Int,
                               val titles: TitlesDefinition,
                               @Json(name = "image_url") val imageUrl: String?) {
    /**
     * Takes the last colon-separated segment of urn, so "a:b:p1" gives "p1"; a urn with no colon
     * gives an empty string.
     */
    val pid: String
        get() = urn.substringAfterLast(":", "")
}
