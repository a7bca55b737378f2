package com.quarator.sounds.config.remote

import Wb.i_2

import androidx.annotation.Keep

/**
 * None of the fields has a default, so every key must be present.
 */
@i_2(generateAdapter = true)
@Keep
data class AdditionalButtonConfig(
    val enabled: Boolean,
    val title: String,
    val url: String
)
