package com.quarator.sounds.rms.displayable.common

import Wb.g_2
import Wb.i_2
import androidx.annotation.Keep

/**
 * Only id is non-null; the other three may be null.
 */
@Keep
@i_2(generateAdapter = true)
data class NetworkDefinition(
    val id: String,
    val key: String?,
    @g_2(name = "short_title") val shortTitle: String?,
    @g_2(name = "logo_url") val logoUrl: String?
)
