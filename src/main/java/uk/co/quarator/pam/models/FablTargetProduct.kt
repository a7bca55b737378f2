/*
 * Carries a product id, theme color and description, all required non-null strings.
 */
package uk.co.quarator.pam.models

import com.squareup.moshi.Json

data class FablTargetProduct(
    @Json(name = "productId") val productId: String,
    @Json(name = "themeColor") val themeColor: String,
    @Json(name = "description") val description: String
)
