/*
 * Sealed base carrying the id, style, title, description and state that module types share; state
 * defaults to null.
 */
package com.quarator.sounds.rms.modules

import androidx.annotation.Keep

@Keep
sealed class ModuleDefinition(
    @Transient open val style: String?,
    @Transient open val id: String,
    @Transient open val title: String?,
    @Transient open val description: String?,
    @Transient open val state: String? = null
)
