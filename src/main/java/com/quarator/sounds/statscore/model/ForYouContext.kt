/*
 * Holds one required uri, which can be read as JSON and passed as a Parcelable.
 */
package com.quarator.sounds.statscore.model

import com.squareup.moshi.JsonClass
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class ForYouContext(
        val uri: String
): Parcelable
