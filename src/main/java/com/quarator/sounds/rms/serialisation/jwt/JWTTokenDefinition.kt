package com.quarator.sounds.rms.serialisation.jwt

import com.squareup.moshi.JsonClass

/**
 * Data class used for Json serialisation
 */
@JsonClass(generateAdapter = true)
data class JWTTokenDefinition(
    val token: String
)
