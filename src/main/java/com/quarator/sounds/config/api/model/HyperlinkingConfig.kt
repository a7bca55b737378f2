/*
 * Carries a single flag with no default, so its JSON must include it.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HyperlinkingConfig(
    val enabledForContainerPage: Boolean
)
