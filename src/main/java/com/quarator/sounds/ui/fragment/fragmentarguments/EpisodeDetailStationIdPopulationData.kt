/*
 * Parcelable episode-detail argument variant keyed by a StationId, with parceling code generated
 * by @Parcelize.
 */
package com.quarator.sounds.ui.fragment.fragmentarguments

import com.quarator.sounds.playback.metadata.StationId
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EpisodeDetailStationIdPopulationData(val stationId: StationId) : EpisodeDetailPopulationData()
