/*
 * Holds three optional synopsis texts, any of which may be null.
 */
package com.quarator.sounds.rms.displayable.common

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SynopsesDefinition(
    val short: String?,
    val medium: String?,
    val long: String?
)
