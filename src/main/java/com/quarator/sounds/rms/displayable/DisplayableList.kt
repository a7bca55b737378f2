/*
 * A page of displayables; `total`, `limit` and `offset` fall back to 0 when absent.
 */
package com.quarator.sounds.rms.displayable

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DisplayableList(
        val data: List<Displayable>,
        val total: Int = 0,
        val limit: Int = 0,
        val offset: Int = 0)
