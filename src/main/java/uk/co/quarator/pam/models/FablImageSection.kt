/*
 * Moshi model holding two non-null image strings, keyed large and medium.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class FablImageSection (
    @Json(name = "large") val large: String,
    @Json(name = "medium") val medium: String
)
