/*
 * Carries two required integer intervals with no defaults for absent JSON keys.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveListeningDataConfig(
    val userEngagementIntervalSeconds: Int,
    val staggerIntervalSeconds: Int
)
