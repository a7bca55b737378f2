/*
 * Moshi model of response content: lists of sections and products, plus an optional title.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class FablResponseContent (
    @Json(name = "sections") val sections: List<FablSection>,
    @Json(name = "products") val products: List<FablTargetProduct>,
    @Json(name = "title") val title: String? = null
)
