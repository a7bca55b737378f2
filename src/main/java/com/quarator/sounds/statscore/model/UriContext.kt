/*
 * Carries a single uri string that can be parcelled and read or written as JSON through Moshi.
 */
package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
@JsonClass(generateAdapter = true)
data class UriContext(val uri: String) : Parcelable
