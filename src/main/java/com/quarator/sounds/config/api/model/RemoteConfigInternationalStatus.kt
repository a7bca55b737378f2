/*
 * Holds the showInternationalKilledScreen flag, a grace period in minutes, and
 * InternationalStatusData for google and amazon.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteConfigInternationalStatus(
    val showInternationalKilledScreen: Boolean,
    val gracePeriodInMinutes: Int,
    val google: InternationalStatusData,
    val amazon: InternationalStatusData
)
