/*
 * Holds a continue-listening entry's resource type and pid, read from JSON where the resource_type
 * key maps to resourceType.
 */
package com.quarator.sounds.rms.continuelistening

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ContinueListeningData(@Json(name = "resource_type") val resourceType: String,
                                 val pid: String)
