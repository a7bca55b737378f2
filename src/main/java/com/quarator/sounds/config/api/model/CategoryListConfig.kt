/*
 * Holds one required enabled flag; Moshi generates its JSON adapter.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryListConfig(
    val enabled: Boolean
)
