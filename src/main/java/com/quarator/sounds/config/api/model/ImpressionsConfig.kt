package com.quarator.sounds.config.api.model

import vt.JsonClass

/**
 * enabled falls back to false when it is not supplied.
 */
@JsonClass(generateAdapter = true)
data class ImpressionsConfig(val enabled: Boolean = false)
