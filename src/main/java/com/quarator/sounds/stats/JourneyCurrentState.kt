/*
 * Records the current page of a journey, plus an optional previous page, module id, module index
 * and item index.
 */
package com.quarator.sounds.stats

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
@JsonClass(generateAdapter = true)
data class JourneyCurrentState(
    val page: Page,
    val previousPage: Page? = null,
    val moduleId: String? = null,
    val moduleIndex: Int? = null,
    val itemIndex: Int? = null,
) : Parcelable
