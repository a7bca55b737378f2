/*
 * Identifies a playable by two required id strings and a type, serialised by Moshi.
 */
package com.quarator.sounds.appmetadata.persistable

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PersistedPlayableId(
  val pid: String,
  val vpid: String,
  val type: PersistedPlayableType
)
