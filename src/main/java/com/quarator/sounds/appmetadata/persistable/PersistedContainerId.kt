/*
 * Pairs a non-null pid string with a PersistedContainerType for Moshi JSON persistence.
 */
package com.quarator.sounds.appmetadata.persistable

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PersistedContainerId(val pid: String, val type: PersistedContainerType)
