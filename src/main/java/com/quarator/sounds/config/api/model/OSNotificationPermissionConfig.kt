/*
 * Holds a single required flag, promptEnabled, mapped from JSON by Moshi.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OSNotificationPermissionConfig(
    val promptEnabled: Boolean,
)
