/*
 * Holds one required Int threshold, showIfDisplayableCountGreaterThan, read from JSON.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModuleViewAllConfig(
    val showIfDisplayableCountGreaterThan: Int
)
