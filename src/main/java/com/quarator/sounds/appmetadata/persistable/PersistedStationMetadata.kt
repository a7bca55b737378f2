/*
 * Moshi-generated JSON model of a station's id, optional title and image URL template.
 */
package com.quarator.sounds.appmetadata.persistable

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PersistedStationMetadata(val id: String,
                                    val title: String?,
                                    val imageUrlTemplate: String)
