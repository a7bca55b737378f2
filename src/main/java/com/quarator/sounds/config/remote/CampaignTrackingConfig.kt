package com.quarator.sounds.config.remote

import Wb.i_2

import androidx.annotation.Keep

/**
 * enabled falls back to false when the key is absent.
 */
@i_2(generateAdapter = true)
@Keep
data class CampaignTrackingConfig(val enabled: Boolean = false)
