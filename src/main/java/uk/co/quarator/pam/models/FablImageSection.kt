package uk.co.quarator.pam.models

import Wb.g_2

/**
 * Both image sizes are required, so callers need no null check when picking either.
 */
data class FablImageSection (
    @g_2(name = "large") val large: String,
    @g_2(name = "medium") val medium: String
)
