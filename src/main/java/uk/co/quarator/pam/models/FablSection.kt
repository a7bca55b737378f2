package uk.co.quarator.pam.models

import json.JsonName

/**
 * Only id, title and layout are required. A null items list is distinct from an empty one, and the
 * other fields default to null.
 */
data class FablSection(
    @JsonName(name = "id") val id: String,
    @JsonName(name = "title") val title: String,
    @JsonName(name = "layout") val layout: String,
    @JsonName(name = "secondaryTitle") val secondaryTitle: String? = null,
    @JsonName(name = "backgroundColor") val backgroundColor: String? = null,
    @JsonName(name = "textColor") val textColor: String? = null,
    @JsonName(name = "items") val items: List<FablUserContentItem>? = null
)
