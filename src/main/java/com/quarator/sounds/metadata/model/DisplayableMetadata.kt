package com.quarator.sounds.metadata.model

import android.os.Parcelable
import androidx.annotation.Keep

/* Displayable metadata, identified by its URN */
@Keep
interface DisplayableMetadata : Parcelable {
    /**
     * Identifies this item, as the header comment says.
     */
    val urn: String
}
