/*
 * Holds a remote on flag with a title, a message, store links and an additional button config.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteConfigStatus(
    val on: Boolean,
    val title: String,
    val message: String,
    val storeLinks: List<StoreLinkConfig>,
    val additionalButtonConfig: AdditionalButtonConfig
)
