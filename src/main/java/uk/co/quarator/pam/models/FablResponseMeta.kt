/*
 * Holds the schema version string that Moshi reads from a response's JSON.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class FablResponseMeta(
    @Json(name = "schemaVersion") val schemaVersion: String
)
