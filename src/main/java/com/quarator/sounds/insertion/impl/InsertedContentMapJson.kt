/*
 * Wraps a string-keyed map of InsertedContentJSON values for Moshi JSON conversion.
 */
package com.quarator.sounds.insertion.impl

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InsertedContentMapJson(
    val data: Map<String, InsertedContentJSON>
)
