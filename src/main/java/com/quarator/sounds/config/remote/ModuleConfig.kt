/*
 * Holds one ModuleViewAllConfig, read from and written to the JSON key viewAll.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass
import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class ModuleConfig(val viewAll: ModuleViewAllConfig)
