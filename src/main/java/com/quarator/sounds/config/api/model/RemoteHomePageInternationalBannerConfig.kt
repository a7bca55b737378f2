/*
 * Banner settings with one flag and separate google and amazon InternationalBannerConfigData
 * values, with an adapter generated by Moshi.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteHomePageInternationalBannerConfig(
    val bannerEnabled: Boolean,
    val google: InternationalBannerConfigData,
    val amazon: InternationalBannerConfigData
)
