/*
 * A release date with an optional label; either may be null or absent in JSON.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

import java.util.Date

@Keep
@JsonClass(generateAdapter = true)
data class ReleaseDateDefinition(val date: Date?, val label: String?)
