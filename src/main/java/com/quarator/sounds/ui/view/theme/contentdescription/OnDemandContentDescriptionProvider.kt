package com.quarator.sounds.ui.view.theme.contentdescription

import android.content.res.Resources
import com.quarator.sounds.ui.viewmodel.PlayableViewModel
import playable.labels.PlayableSummaryDescriber

/**
 * An on-demand playable is read as its titles, then its position label or, without one, its
 * duration and availability date, as the running list reads it.
 */
class OnDemandContentDescriptionProvider : ContentDescriptionProvider {
    override fun getContentDescription(playableViewModel: PlayableViewModel, resources: Resources): String {
        val metadata = playableViewModel.metadata
        return PlayableSummaryDescriber.describe(
            metadata.primaryTitle,
            metadata.secondaryTitle,
            metadata.tertiaryTitle,
            playableViewModel.positionKey,
            { playableViewModel.getDurationLabel(resources) },
            metadata.releaseDate?.label,
            resources
        )
    }
}
