/*
 * Immutable value of an on flag, title, message, store link list and extra button settings, read
 * through Moshi.
 */
package com.quarator.sounds.config.remote

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class RemoteConfigStatus(
    val on: Boolean,
    val title: String,
    val message: String,
    val storeLinks: List<StoreLinkConfig>,
    val additionalButtonConfig: AdditionalButtonConfig
)
