package com.quarator.sounds.config.api.model

import vt.JsonClass

/**
 * There is no default, so enabledForContainerPage must be supplied.
 */
@JsonClass(generateAdapter = true)
data class HyperlinkingConfig(
    val enabledForContainerPage: Boolean
)
