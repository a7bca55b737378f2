/*
 * Holds two parameter names and a limit, which default to "offset", "limit" and 20 when they are
 * left out at construction.
 */
package com.quarator.sounds.rms.modules

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PaginationConstants(
    val offsetParamName : String = "offset",
    val limitParameterName : String = "limit",
    val limit : Int = 20
)
