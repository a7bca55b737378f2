/*
 * Link entry for an item; only `id` may be null in JSON.
 */
package com.quarator.sounds.rms.displayable

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ItemUri(
        val type: String,
        val id: String?,
        val label: String,
        val uri: String
)
