package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/** @suppress */
@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class MediaBrowserContext(
  val mediaBrowserRootType: String
) : Parcelable
