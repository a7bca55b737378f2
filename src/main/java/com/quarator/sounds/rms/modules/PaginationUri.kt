/*
 * Holds a URI with offset, limit and total integers; Moshi generates its JSON adapter.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@JsonClass(generateAdapter = true)
@Keep
data class PaginationUri(val uri : String, val offset : Int, val limit : Int, val total : Int)
