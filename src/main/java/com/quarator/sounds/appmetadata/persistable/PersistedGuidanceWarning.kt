/*
 * Holds a pair of required short and long warning strings for JSON persistence.
 */
package com.quarator.sounds.appmetadata.persistable

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PersistedGuidanceWarning(
        val short: String,
        val long: String
)
