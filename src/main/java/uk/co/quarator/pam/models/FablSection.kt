/*
 * Maps one JSON section object, through Moshi field names, to Kotlin properties.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

/**
 * Only id, title and layout are required; the other four default to null, and items nests content
 * entries.
 */
data class FablSection(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String,
    @Json(name = "layout") val layout: String,
    @Json(name = "secondaryTitle") val secondaryTitle: String? = null,
    @Json(name = "backgroundColor") val backgroundColor: String? = null,
    @Json(name = "textColor") val textColor: String? = null,
    @Json(name = "items") val items: List<FablUserContentItem>? = null
)
