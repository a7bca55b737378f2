/*
 * Describes one playable item as a value Moshi can serialise, with its titles, ids, synopses,
 * progress, availability and user flags, and it nests other persisted types.
 */
package com.quarator.sounds.appmetadata.persistable

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * The generated Moshi adapter treats non-null properties as required, so JSON that omits or nulls
 * primaryTitle, id, urn, availability, isBookmarked or isSubscribed fails to parse.
 */
@Keep
@JsonClass(generateAdapter = true)
data class PersistedPlayable(
  val primaryTitle: String,
  val secondaryTitle: String?,
  val tertiaryTitle: String?,
  val entityTitle: String?,
  val imageUrlTemplate: String?,
  val id: PersistedPlayableId,
  val urn: String,
  val parentContainerId: PersistedContainerId?,
  val stationMetadata: PersistedStationMetadata?,
  val shortSynopsis: String?,
  val mediumSynopsis: String?,
  val longSynopsis: String?,
  val progress: PersistedProgress?,
  val duration: PersistedDuration?,
  val availability: PersistedAvailability,
  val releaseDate: PersistedReleaseDate?,
  val guidanceWarning: PersistedGuidanceWarning?,
  val downloadVariants: PersistedDownloadVariants?,
  val isBookmarked: Boolean,
  val isSubscribed: Boolean,
  val recommendation: String?
)
