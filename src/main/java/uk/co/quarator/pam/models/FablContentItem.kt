/*
 * Moshi model of one content item: a required urn, url, titles and image, plus optional
 * descriptive fields.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class FablContentItem(
    @Json(name = "urn") val urn: String,
    @Json(name = "url") val url: String,
    @Json(name = "title") val title: FablContentItemTitles,
    @Json(name = "image") val image: FablImageSection,
    @Json(name = "type") val type: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "badge") val badge: FablBadge? = null,
    @Json(name = "source") val source: String? = null,
    @Json(name = "isLive") val isLive: Boolean? = null,
)
