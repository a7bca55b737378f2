/*
 * Pairs a display title with a URL, both required in JSON.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LinkConfig(
  val title: String,
  val url: String
)
