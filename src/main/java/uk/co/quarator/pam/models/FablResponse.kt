/*
 * Moshi model pairing response content with its meta block, both declared non-null.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class FablResponse (
    @Json(name = "content") val content: FablResponseContent,
    @Json(name = "meta") val meta: FablResponseMeta
)
