/*
 * Home page banner settings: five required values and one nullable alternate URL, with a generated
 * Moshi adapter.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteHomePageBannerConfig(
    val bannerEnabled: Boolean,
    val message: String,
    val buttonTitle: String,
    val buttonEnabled: Boolean,
    val url: String,
    val alternateUrlForAmazonDevices: String?
)
