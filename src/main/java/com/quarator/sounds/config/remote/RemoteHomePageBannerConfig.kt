/*
 * Holds banner display settings that Moshi reads from JSON; every field is required except the
 * nullable last URL.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class RemoteHomePageBannerConfig(
    val bannerEnabled: Boolean,
    val message: String,
    val buttonTitle: String,
    val buttonEnabled: Boolean,
    val url: String,
    val alternateUrlForAmazonDevices: String?
)
