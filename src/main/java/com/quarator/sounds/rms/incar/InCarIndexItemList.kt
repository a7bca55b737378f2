package com.quarator.sounds.rms.incar

import Wb.i_2

import androidx.annotation.Keep

/**
 * data must be present and non-null; an empty list is accepted.
 */
@i_2(generateAdapter = true)
@Keep
data class InCarIndexItemList(
    val data: List<InCarIndexItem>,
)
