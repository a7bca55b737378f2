package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * A description for the shareable content.
 * @param destination The chosen application shared onto.
 */

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class ShareContext(val destination: String) : Parcelable
