package uk.co.quarator.pam.models

import json.JsonName

/**
 * The schema version is held as text and is required, since it has no default.
 */
data class FablResponseMeta(
    @JsonName(name = "schemaVersion") val schemaVersion: String
)
