/*
 * Module carrying only the fields passed to ModuleDefinition; id is required, while style, title
 * and description may be null.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class InlineFallbackModuleDefinition(
    override val style: String?,
    override val id: String,
    override val title: String?,
    override val description: String?
) : ModuleDefinition(style, id, title, description)
