/*
 * Parcelable episode-detail argument variant that carries only a pid string.
 */
package com.quarator.sounds.ui.fragment.fragmentarguments

import kotlinx.android.parcel.Parcelize

@Parcelize
data class EpisodeDetailPidPopulationData(val pidString: String) : EpisodeDetailPopulationData()
