package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

/**
 * Defines the data object structure for a smart speaker config.
 */
@JsonClass(generateAdapter = true)
public data class SpeakerConfig(
  val name: String,
  val statsActionName: String,
  val iconLightUrl: String,
  val iconDarkUrl: String,
  val enabled: Boolean,
  val additionalButton: AdditionalButton,
  val speechCommands: List<String>,
  val helpLinks: List<LinkConfig>
)
