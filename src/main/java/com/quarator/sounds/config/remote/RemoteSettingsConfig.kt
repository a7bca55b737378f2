/*
 * Holds the four URLs of the settings config; RemoteSettingsConfigJsonAdapter reads and writes it
 * as JSON.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class RemoteSettingsConfig(
    val faqUrl: String,
    val termsUrl: String,
    val privacyUrl: String,
    val privacyNoticeUrl: String
)
