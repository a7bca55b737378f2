/*
 * Parcelable contract for metadata items identified by a non-null urn string.
 */
package com.quarator.sounds.legacymetadata

import android.os.Parcelable
import androidx.annotation.Keep

@Keep
interface DisplayableMetadata : Parcelable {
    val urn: String
}
