/*
 * Moshi-serialized navigation entry: required id, urn and target, with optional style and title.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class ModuleNavigationDefinition(
    val id: String,
    val urn: String,
    val style: String?,
    val title: String?,
    val target: ModuleNavigationTargetDefinition
)
