/*
 * Parcelable contract for metadata that exposes a urn string.
 */
package com.quarator.sounds.playback.metadata

import android.os.Parcelable
import androidx.annotation.Keep

@Keep
interface DisplayableMetadata : Parcelable {
    val urn: String
}
