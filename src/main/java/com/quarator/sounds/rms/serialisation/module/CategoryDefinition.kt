/*
 * A category with an id and a nested list of child categories, empty by default.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryDefinition(
    val id: String,
    @Json(name = "child_categories") val childCategories: List<CategoryDefinition> = emptyList()
)
