/*
 * Holds one campaign tracking flag, which defaults to false when JSON omits it.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class CampaignTrackingConfig(val enabled: Boolean = false)
