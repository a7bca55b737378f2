/*
 * Holds the paging uri, offset, limit and total; Moshi derives its JSON adapter from the
 * annotation.
 */
package com.quarator.sounds.rms.serialisation.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaginationDefinition(
    val uri: String,
    val offset: Int,
    val limit: Int,
    val total: Int,
)
