/*
 * Carries the four settings-page URLs as a Moshi value, each required and non-null.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteSettingsConfig(
    val faqUrl: String,
    val termsUrl: String,
    val privacyUrl: String,
    val privacyNoticeUrl: String
)
