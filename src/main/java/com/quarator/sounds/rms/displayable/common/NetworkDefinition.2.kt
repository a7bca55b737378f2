package com.quarator.sounds.rms.displayable.common

import com.squareup.moshi.JsonClass

import androidx.annotation.Keep

@Keep
@JsonClass(generateAdapter = true)
data class NetworkDefinition(val id: String, val key: String?, val shortTitle: String?, val logoUrl: String?)
