/*
 * Packs TrackNavigationData into a Bundle under one key and reads it back; saveTrackOptions must
 * run on a bundle before loadTrackOptions can read it.
 */
package app.trackoptions

import android.os.Bundle
import app.ui.molecules.TrackNavigationData

object TrackOptionsHelper {

    fun saveTrackOptions(bundle: Bundle, trackNavigationData: TrackNavigationData) {
        val trackOptionsPopulationData = TrackOptionsFragmentPopulationData(
            trackNavigationData.artist,
            trackNavigationData.trackName,
            trackNavigationData.links.map {
                CommercialLinkPopulationData(it.label, it.link)
            }
        )

        bundle.putParcelable("TrackOptions", trackOptionsPopulationData)
    }

    fun loadTrackOptions(bundle: Bundle): TrackOptionsFragmentPopulationData {
        // A missing entry fails fast with IllegalArgumentException rather than returning null.
        return bundle.getParcelable("TrackOptions")
            ?: throw IllegalArgumentException("Bundle was missing track options")
    }
}
