/*
 * Models one tab entry whose urn is optional and defaults to null.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubNavigationTab(
        val displayName: String,
        val id: String,
        val urn: String? = null
)
