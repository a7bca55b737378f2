package com.quarator.sounds.rms.modules

import Wb.i_2
import androidx.annotation.Keep

/**
 * Nullable pagination lets the adapter accept objects without that key.
 */
@i_2(generateAdapter = true)
@Keep
data class Uris(val pagination: PaginationUri?)
