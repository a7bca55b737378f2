/*
 * Carries ready-made DisplayableMetadata as one parcelable variant of the episode-detail
 * population argument.
 */
package com.quarator.sounds.ui.fragment.fragmentarguments

import com.quarator.sounds.playback.metadata.DisplayableMetadata
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EpisodeDetailMetadataPopulationData(val metadata: DisplayableMetadata) : EpisodeDetailPopulationData()
