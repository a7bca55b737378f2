/*
 * Holds the required recommendation algorithm name as a string.
 */
package com.quarator.sounds.rms.serialisation.displayable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayableRecommendationDefinition(
    val algorithm: String
)
