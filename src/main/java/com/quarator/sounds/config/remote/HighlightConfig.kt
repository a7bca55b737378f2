/*
 * Highlight settings parsed from JSON; every property has a default, so a field missing from the
 * input takes its declared value.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep
import java.net.URL

@JsonClass(generateAdapter = true)
@Keep
public data class HighlightConfig(
  val enabled: Boolean = false,
  val id: String = "",
  val titleText: String = "",
  val bodyText: String = "",
  val actionText: String = "",
  val imageUrlTemplate: URL? = null
)
