/*
 * Holds a live listening flag and two integer interval settings, all required.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveListeningDataConfig(
    val enabled: Boolean,
    val userEngagementIntervalSeconds: Int,
    val staggerIntervalSeconds: Int
)
