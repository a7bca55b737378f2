/*
 * JSON model for a call-to-action whose only field is a required title.
 */
package com.quarator.sounds.insertion.impl

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CtaJson(
    val title: String
)
