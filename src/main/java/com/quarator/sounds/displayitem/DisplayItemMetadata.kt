/*
 * Parcelable display item metadata that holds titles, an image URL that can be reassigned after
 * construction, and an optional wrapped DisplayableMetadata item.
 */
package com.quarator.sounds.displayitem

import com.quarator.sounds.playback.metadata.DisplayableMetadata
import java.net.URL
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DisplayItemMetadata(
    val id: String,
    override val urn: String,
    val primaryTitle: String,
    val secondaryTitle: String?,
    val tertiaryTitle: String?,
    var displayItemImageUrl: URL?,
    val item: DisplayableMetadata?) : DisplayableMetadata
