/*
 * Moshi-serialized pair of a required header definition and a required list of display module
 * definitions.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class ModuleListWithHeader(
    val header: HeaderModuleDefinition,
    val data: List<DisplayModuleDefinition>
)
