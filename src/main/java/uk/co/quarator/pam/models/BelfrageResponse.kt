/*
 * Moshi-mapped envelope pairing a FablResponse payload with a content type string.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class BelfrageResponse (
    @Json(name = "data") val data: FablResponse,
    @Json(name = "contentType") val contentType: String
)
