/*
 * Holds a required Long value and an optional label, both persisted as JSON.
 */
package com.quarator.sounds.appmetadata.persistable

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PersistedDuration(
        val value: Long,
        val label: String?
)
