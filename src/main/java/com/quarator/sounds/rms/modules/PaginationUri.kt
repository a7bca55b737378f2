package com.quarator.sounds.rms.modules

import Wb.i_2
import androidx.annotation.Keep

/**
 * Every property is non-null, so its adapter rejects JSON missing any key.
 */
@i_2(generateAdapter = true)
@Keep
data class PaginationUri(val uri : String, val offset : Int, val limit : Int, val total : Int)
