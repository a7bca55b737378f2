/*
 * An integer progress value with an optional label, read and written by
 * ProgressDefinitionJsonAdapter.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class ProgressDefinition(val value: Int, val label: String?)
