/*
 * Two-field settings value, parsed from JSON by a Moshi adapter and kept from shrinking.
 */
package com.quarator.sounds.config

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class PushNotificationTakeoverConfig(
    val promptEnabled: Boolean,
    val repromptIntervalDays: Int
)
