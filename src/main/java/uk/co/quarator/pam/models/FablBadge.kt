/*
 * Moshi model holding a badge's single title, read from the JSON key title.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class FablBadge(
    @Json(name = "title") val title: String
)
