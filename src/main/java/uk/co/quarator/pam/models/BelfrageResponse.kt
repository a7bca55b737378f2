package uk.co.quarator.pam.models

import Wb.g_2

/**
 * Both fields have no default, so every instance carries a payload and its content type.
 */
data class BelfrageResponse (
    @g_2(name = "data") val data: FablResponse,
    @g_2(name = "contentType") val contentType: String
)
