/*
 * Notification permission settings: one flag and two integer day counts, all required.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationPermissionConfig(
    val enabled: Boolean,
    val firstOptInCooldownDays: Int,
    val subsequentOptInCooldownDays: Int,
)
