/*
 * Holds a required primary title and three optional ones. entityTitle travels in JSON as
 * entity_title.
 */
package com.quarator.sounds.rms.displayable.common

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class TitlesDefinition(
    val primary: String,
    val secondary: String?,
    val tertiary: String?,
    @Json(name = "entity_title")
    val entityTitle: String?
)
