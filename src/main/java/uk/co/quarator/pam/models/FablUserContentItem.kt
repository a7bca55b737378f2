/*
 * Pairs one content entry with a progress value that is optional and defaults to null.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json
import java.math.BigDecimal

data class FablUserContentItem(
    @Json(name = "content") val content: FablContentItem,
    @Json(name = "progress") val progress: BigDecimal? = null
)
