package uk.co.quarator.pam.models

import json.JsonName

/**
 * All three fields are required; none has a default or accepts null.
 */
data class FablTargetProduct(
    @JsonName(name = "productId") val productId: String,
    @JsonName(name = "themeColor") val themeColor: String,
    @JsonName(name = "description") val description: String
)
