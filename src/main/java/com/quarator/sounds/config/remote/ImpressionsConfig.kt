/*
 * Impressions switch parsed from JSON; enabled defaults to false when absent.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
public data class ImpressionsConfig(

  val enabled: Boolean = false
)
