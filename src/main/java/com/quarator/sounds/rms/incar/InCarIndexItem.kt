package com.quarator.sounds.rms.incar

import Wb.i_2

import androidx.annotation.Keep

/**
 * Only uri may be null or absent; type, id and title are required.
 */
@i_2(generateAdapter = true)
@Keep
data class InCarIndexItem(
    val type: String,
    val id: String,
    val title: String,
    val uri: String?,
)
