/*
 * Holds one enabled flag, defaulting to false, with a Moshi-generated adapter.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CampaignTrackingConfig(
    val enabled: Boolean = false
)
