/*
 * Closed set of index item shapes, each with its own generated Moshi adapter; the sealed base
 * makes a when over the four cases exhaustive.
 */
package com.quarator.sounds.rms.serialisation.incar

import com.squareup.moshi.JsonClass

sealed class IndexItemDefinition {

  @JsonClass(generateAdapter = true)
  data class ModuleList(
    val type: String,
    val id: String,
    val title: String,
    val uri: String
  ) : IndexItemDefinition()

  @JsonClass(generateAdapter = true)
  data class DisplayableList(
    val type: String,
    val id: String,
    val title: String,
    val uri: String
  ) : IndexItemDefinition()

  @JsonClass(generateAdapter = true)
  data class ClientDefined(
    val type: String,
    val id: String,
    val title: String
  ) : IndexItemDefinition()

  /**
   * Every field has a default, so this case can be built with no arguments or from an object that
   * lacks any key.
   */
  @JsonClass(generateAdapter = true)
  data class Unrecognised(
    val type: String = "unrecognised index item & no type provided",
    val id: String = "unrecognised index item & no id provided",
    val title: String = "unrecognised index item & no title provided"
  ) : IndexItemDefinition()
}
