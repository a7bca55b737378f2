/*
 * Stores nullable from, to and label values, which Moshi serializes to JSON.
 */
package com.quarator.sounds.appmetadata.persistable

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PersistedAvailability(val from: Long?, val to: Long?, val label: String?)
