/*
 * Progress as a required Long value plus an optional label.
 */
package com.quarator.sounds.appmetadata.persistable

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PersistedProgress(
        val value: Long,
        val label: String?
)
