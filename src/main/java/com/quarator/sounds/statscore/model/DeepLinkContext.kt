package com.quarator.sounds.statscore.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Deep Link Context is used to hold information relevant to a received deep link.
 *
 * @property scheme The scheme of the received link
 * @property queries The parameters contained in the received link
 * @property urn The urn of the received link
 */
@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class DeepLinkContext(
    val scheme: String,
    val queries: Map<String, String>,
    val urn: String
): Parcelable
