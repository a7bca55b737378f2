/*
 * Declares four sealed variants of identical shape, each carrying nullable short, medium and long
 * texts and differing only in type, so a when over SynopsesDefinition can tell them apart; each is
 * marked with @JsonClass for its own Moshi adapter.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonClass

sealed class SynopsesDefinition {
  @JsonClass(generateAdapter = true)
  data class Container(
    val short: String?,
    val medium: String?,
    val long: String?
  ) : SynopsesDefinition()

  @JsonClass(generateAdapter = true)
  data class Playable(
    val short: String?,
    val medium: String?,
    val long: String?
  ) : SynopsesDefinition()

  @JsonClass(generateAdapter = true)
  data class DisplayItem(
    val short: String?,
    val medium: String?,
    val long: String?
  ) : SynopsesDefinition()

  @JsonClass(generateAdapter = true)
  data class BroadcastSummary(
    val short: String?,
    val medium: String?,
    val long: String?
  ) : SynopsesDefinition()
}
