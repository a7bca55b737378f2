/*
 * Pairs an enabled flag with a content URL string; both are required.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DynamicContentInsertionConfig(
    val enabled: Boolean,
    val contentUrl: String
)
