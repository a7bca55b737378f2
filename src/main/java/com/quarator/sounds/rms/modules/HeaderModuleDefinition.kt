/*
 * Header module: the style, id, title and description passed to ModuleDefinition, plus a required
 * Displayable payload in data.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep
import com.quarator.sounds.rms.displayable.Displayable

@Keep
@JsonClass(generateAdapter = true)
data class HeaderModuleDefinition(
    override val style: String?,
    override val id: String,
    override val title: String?,
    override val description: String?,
    val data: Displayable
) : ModuleDefinition(style, id, title, description)
