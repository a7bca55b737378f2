/*
 * Moshi model of an error: a numeric code stored as Long, plus a message.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class FablError (
    @Json(name = "code") val code: Long,
    @Json(name = "message") val message: String
)
