package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The page, and optionally the module and selected item index, that a journey started from.
 */
@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class JourneyOrigin(
  val sourcePage: String,
  val sourceModuleId: String? = null,
  val selectedItemIndex: Int? = null
) : Parcelable
