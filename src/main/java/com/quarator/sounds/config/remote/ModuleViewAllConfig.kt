/*
 * Holds one integer threshold, which ModuleConfig nests under its viewAll key.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class ModuleViewAllConfig(val showIfDisplayableCountGreaterThan: Int)
