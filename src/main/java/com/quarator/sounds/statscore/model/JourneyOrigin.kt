package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * This class holds the details about an item that was selected on this App.
 */
@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class JourneyOrigin(
    val sourcePage: String,
    val sourceModuleId: String? = null,
    val selectedItemIndex: Int? = null
) : Parcelable
