/*
 * A release moment as a Long instant plus an optional label.
 */
package com.quarator.sounds.appmetadata.persistable

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PersistedReleaseDate(
        val instant: Long,
        val label: String?
)
