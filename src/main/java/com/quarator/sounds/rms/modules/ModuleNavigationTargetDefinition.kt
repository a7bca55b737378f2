/*
 * Moshi-serialized navigation target with a required uri and an optional urn.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class ModuleNavigationTargetDefinition(
    val urn: String?,
    val uri: String
)
