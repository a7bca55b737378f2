package com.quarator.sounds.playqueue.list.model.persistence

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * Both fields are required; a missing or null value fails parsing.
 */
@JsonClass(generateAdapter = true)
@Keep
data class PersistedContainerId(val containerId: String, val containerUrn: String)
