/*
 * Describes a sorting control: a required id, an optional title and its list of choices.
 */
package com.quarator.sounds.rms.modules

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ModuleSortingDefinition(
    val id : String,
    val title : String?,
    val data : List<ModuleSortingChoiceDefinition>
)
