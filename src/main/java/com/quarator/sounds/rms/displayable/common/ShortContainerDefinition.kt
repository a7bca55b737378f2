/*
 * A container reference with a required id and urn, plus an optional list of activities.
 */
package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class ShortContainerDefinition(val id: String, val urn: String, val activities: List<ActivityDefinition>?)
