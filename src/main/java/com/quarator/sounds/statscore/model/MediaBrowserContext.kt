/*
 * Immutable holder for one media browser root type string, parcelable and serialised through a
 * Moshi-generated adapter.
 */
package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
@JsonClass(generateAdapter = true)
data class MediaBrowserContext(val mediaBrowserRootType: String) : Parcelable
