/*
 * Moshi model of up to three title lines, each nullable and defaulting to null.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class FablContentItemTitles(
    @Json(name = "primary") val primary: String? = null,
    @Json(name = "secondary") val secondary: String? = null,
    @Json(name = "tertiary") val tertiary: String? = null
)
