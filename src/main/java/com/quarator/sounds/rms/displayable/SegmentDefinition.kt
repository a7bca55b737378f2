package com.quarator.sounds.rms.displayable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.annotation.Keep
import com.quarator.sounds.rms.displayable.common.SynopsesDefinition
import com.quarator.sounds.rms.displayable.common.TitlesDefinition

/**
 * id, urn, titles, segmentType and uris must be non-null; Displayable gets null in two of its
 * six positions.
 */
@JsonClass(generateAdapter = true)
@Keep
data class SegmentDefinition(
        val id: String,
        override val urn: String,
        override val titles: TitlesDefinition,
        override val synopses: SynopsesDefinition?,
        @Json(name = "image_url") override val imageUrl: String?,
        @Json(name = "segment_type") val segmentType: String,
        val uris: List<ItemUri>,
        val offset: SegmentOffsetDefinition?) : Displayable(urn, null, titles, synopses, imageUrl, null)
