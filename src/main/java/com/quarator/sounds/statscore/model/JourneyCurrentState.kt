package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Model class to hold the current state of the journey.
 * The property [page] will always be set. The other fields will be null depending on where the
 * state is sitting.
 */
@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class JourneyCurrentState(
    val page: Page,
    val previousPage: Page? = null,
    val moduleId: String? = null,
    val moduleIndex: Int? = null,
    val itemIndex: Int? = null
) : Parcelable
