package uk.co.quarator.pam.models

import Wb.g_2

/**
 * The code is a Long, not an Int, and the message cannot be null.
 */
data class FablError (
    @g_2(name = "code") val code: Long,
    @g_2(name = "message") val message: String
)
