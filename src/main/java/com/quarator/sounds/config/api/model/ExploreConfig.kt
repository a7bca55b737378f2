/*
 * An enabled flag plus a list of SubNavigationTab values, both required.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExploreConfig(
    val enabled: Boolean,
    val subNavigationTabs: List<SubNavigationTab>
)
