/*
 * Holds whether the notification permission prompt is enabled, read from JSON.
 */
package com.quarator.sounds.config

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class OSNotificationPermissionConfig(
    val promptEnabled: Boolean
)
