package uk.co.quarator.pam.models

import json.JsonName
import java.math.BigDecimal

/**
 * Progress is optional, and as a BigDecimal it keeps decimal values exact.
 */
data class FablUserContentItem(
    @JsonName(name = "content") val content: FablContentItem,
    @JsonName(name = "progress") val progress: BigDecimal? = null
)
