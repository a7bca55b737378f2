/*
 * Carries the single remote enabled flag that RemoteBookmarkConfigJsonAdapter reads and writes.
 */
package com.quarator.sounds.config.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteBookmarkConfig(val enabled: Boolean)
