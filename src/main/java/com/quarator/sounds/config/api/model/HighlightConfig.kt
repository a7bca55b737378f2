/*
 * Holds a highlight's texts, flag and image URL template; every field has a default, so JSON may
 * omit any of them.
 */
package com.quarator.sounds.config.api.model

import java.net.URL
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HighlightConfig(
        val enabled: Boolean = false,
        val id: String = "",
        val titleText: String = "",
        val bodyText: String = "",
        val actionText: String = "",
        val imageUrlTemplate: URL? = null
)
