package com.quarator.sounds.ui.view.theme.contentdescription

import android.content.res.Resources
import com.quarator.sounds.ui.viewmodel.PlayableViewModel

/**
 * Builds the text a screen reader reads for a playable cell of the older module list.
 */
interface ContentDescriptionProvider {
    fun getContentDescription(playableViewModel: PlayableViewModel, resources: Resources): String
}
