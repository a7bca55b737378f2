/*
 * Top-level response wrapping a list of category definitions under the key data.
 */
package com.quarator.sounds.rms.serialisation.response

import com.quarator.sounds.rms.serialisation.module.CategoryDefinition
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryListDefinition(val data: List<CategoryDefinition>)
