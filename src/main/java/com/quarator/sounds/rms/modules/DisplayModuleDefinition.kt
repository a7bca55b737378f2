/*
 * Holds one display module decoded from JSON. The five shared fields go to the ModuleDefinition
 * base, while controls, links, fallback and the Displayable list carry the module's own content.
 * Only paginationConstants has a default, a fresh PaginationConstants, and it stays mutable after
 * construction.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep
import com.quarator.sounds.rms.displayable.Displayable

@Keep
@JsonClass(generateAdapter = true)
data class DisplayModuleDefinition(
        override val style: String?,
        override val id: String,
        override val title: String?,
        override val description: String?,
        override val state: String?,
        val controls: ModuleControlsDefinition?,
        val uri: String?,
        val uris: Uris?,
        val fallback: FallbackDefinition?,
        val data: List<Displayable>?,
        var paginationConstants: PaginationConstants? = PaginationConstants()
) : ModuleDefinition(style, id, title, description, state)
