package com.quarator.sounds.ui.view.theme.contentdescription

import android.content.res.Resources
import com.quarator.sounds.ui.viewmodel.PlayableViewModel
import playable.labels.PlayableTitleDescriber

/**
 * A live playable is read as its station, programme and time range, as the running list reads it.
 */
class LiveContentDescriptionProvider : ContentDescriptionProvider {
    override fun getContentDescription(playableViewModel: PlayableViewModel, resources: Resources): String {
        val metadata = playableViewModel.metadata
        return PlayableTitleDescriber.describeTitles(metadata.stationTitle, metadata.primaryTitle, metadata.secondaryTitle)
    }
}
