/*
 * Wraps one required ModuleViewAllConfig read from the viewAll JSON key.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModuleConfig(
    val viewAll: ModuleViewAllConfig
)
