package uk.co.quarator.pam.models

import Wb.g_2

/**
 * Content and meta are both required; neither has a default value.
 */
data class FablResponse (
    @g_2(name = "content") val content: FablResponseContent,
    @g_2(name = "meta") val meta: FablResponseMeta
)
