/*
 * Holds a single flag that defaults to false when JSON omits it.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImpressionsConfig(val enabled: Boolean = false)
