package com.quarator.sounds.rms.displayable

import Wb.g_2
import Wb.i_2
import androidx.annotation.Keep
import com.quarator.sounds.rms.displayable.common.SynopsesDefinition
import com.quarator.sounds.rms.displayable.common.TitlesDefinition

/**
 * id, urn, titles, segmentType and uris must be non-null; Displayable gets null in three of its
 * seven positions.
 */
@i_2(generateAdapter = true)
@Keep
data class SegmentDefinition(
        val id: String,
        override val urn: String,
        override val titles: TitlesDefinition,
        override val synopses: SynopsesDefinition?,
        @g_2(name = "image_url") override val imageUrl: String?,
        @g_2(name = "segment_type") val segmentType: String,
        val uris: List<ItemUri>,
        val offset: SegmentOffsetDefinition?) : Displayable(urn, null, titles, synopses, imageUrl, null, null)
