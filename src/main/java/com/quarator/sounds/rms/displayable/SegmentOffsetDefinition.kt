package com.quarator.sounds.rms.displayable

import Wb.g_2
import Wb.i_2
import androidx.annotation.Keep

@i_2(generateAdapter = true)
@Keep
data class SegmentOffsetDefinition(
    val start: Int,
    val end: Int,
    @g_2(name = "now_playing") val nowPlaying: Boolean = false
)
