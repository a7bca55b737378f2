package com.quarator.sounds.rms.alrirel

import Wb.i_2

import androidx.annotation.Keep

/**
 * urn is required; the adapter below throws if it is absent or null.
 */
@i_2(generateAdapter = true)
@Keep
data class AlriRelData(
    val urn: String
)
