package com.quarator.sounds.config.remote

import Wb.i_2
import androidx.annotation.Keep

/**
 * enabled defaults to false when the input omits it.
 */
@i_2(generateAdapter = true)
@Keep
public data class ImpressionsConfig(

  val enabled: Boolean = false
)
