/*
 * Names a recommendation algorithm, which JSON must always supply, never null.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class RecommendationDefinition(val algorithm: String)
