/*
 * Wraps an optional PaginationUri under the JSON name pagination, using a Moshi-generated adapter.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class Uris(val pagination: PaginationUri?)
