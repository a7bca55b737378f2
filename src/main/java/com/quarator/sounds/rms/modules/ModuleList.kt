/*
 * Moshi-serialized wrapper around a required, non-null list of module definitions under key data.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class ModuleList(
    val data: List<ModuleDefinition>
)
