package com.quarator.sounds.rms.serialisation.jwt

import moshi.JsonClass

/**
 * Data class used for Json serialisation
 */
@JsonClass(generateAdapter = true)
data class JWTTokenDefinition(
    val token: String
)
