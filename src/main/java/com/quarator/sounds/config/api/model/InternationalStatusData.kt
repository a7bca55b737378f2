/*
 * Holds a status notice: a title, a message, a list of links and an extra button configuration.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InternationalStatusData(
  val title: String,
  val message: String,
  val links: List<LinkConfig>,
  val additionalButtonConfig: AdditionalButtonConfig
)
