package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

/**
 * Defines the data object structure for the store link config.
 */
@JsonClass(generateAdapter = true)
public data class StoreLinkConfig(
  val linkTitle: String,
  val googleAppStoreUrl: String,
  val amazonAppStoreUrl: String
)
