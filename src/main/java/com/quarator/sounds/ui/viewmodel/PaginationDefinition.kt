/*
 * Carries the offset and limit parameter names and a page size defaulting to 20.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.annotation.Keep

@Keep
data class PaginationDefinition(
	val offsetParamName: String = "offset",
	val limitParameterName: String = "limit",
	val limit: Int = 20
)
