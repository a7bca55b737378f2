/*
 * Holds one sortable choice: a required id, an optional label and whether it is selected.
 */
package com.quarator.sounds.rms.modules

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ModuleSortingChoiceDefinition(
    val id : String,
    val label : String?,
    val selected : Boolean
)
