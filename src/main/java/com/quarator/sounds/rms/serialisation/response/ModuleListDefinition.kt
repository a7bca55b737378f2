/*
 * Holds a response body that is a list of inline module definitions under data.
 */
package com.quarator.sounds.rms.serialisation.response

import com.quarator.sounds.rms.serialisation.module.ModuleDefinition
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModuleListDefinition(
    val data: List<ModuleDefinition.Inline>
)
