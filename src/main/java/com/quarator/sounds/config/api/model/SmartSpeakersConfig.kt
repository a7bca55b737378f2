package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

/**
 * Defines the data object structure for the SmartSpeakers config.
 */
@JsonClass(generateAdapter = true)
public data class SmartSpeakersConfig(
  val smartSpeakersSettingsEnabled: Boolean,
  val supportedSpeakers: List<SpeakerConfig>
)
