/*
 * Moshi-generated JSON model carrying one flag that says whether bottom navigation is enabled.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppDesignSystemConfig(val bottomNavEnabled: Boolean)
