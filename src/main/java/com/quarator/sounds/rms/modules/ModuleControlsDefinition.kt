/*
 * Optional navigation and sorting settings for a module; either may be null.
 */
package com.quarator.sounds.rms.modules

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class ModuleControlsDefinition(
    val navigation: ModuleNavigationDefinition?,
    val sorting: ModuleSortingDefinition?
)
