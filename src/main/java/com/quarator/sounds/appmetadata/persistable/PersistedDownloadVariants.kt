/*
 * Groups a DRM flag with low, medium and high quality download variants, all non-null, for Moshi
 * JSON persistence.
 */
package com.quarator.sounds.appmetadata.persistable

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PersistedDownloadVariants(
    val isDrm: Boolean,
    val lowQuality: PersistedDownloadQualityVariant,
    val mediumQuality: PersistedDownloadQualityVariant,
    val highQuality: PersistedDownloadQualityVariant)
