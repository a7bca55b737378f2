package com.quarator.sounds.ui.fragment.fragmentarguments

import android.os.Bundle
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.ui.viewmodel.EpisodeDetailViewModel

/**
 * Reads an episode detail page's arguments and hands them to its view model.
 */
object FragmentArgumentsHelper {
    private const val KEY_POPULATION_DATA = "populationData"
    private const val KEY_JOURNEY_ORIGIN = "journeyOrigin"

    /**
     * Arguments without population data leave the view model as it is; a missing journey origin
     * keeps the view model's own.
     */
    fun applyArguments(viewModel: EpisodeDetailViewModel, arguments: Bundle) {
        val populationData = arguments.getParcelable<EpisodeDetailPopulationData>(KEY_POPULATION_DATA) ?: return
        val journeyOrigin = arguments.getParcelable<JourneyOrigin>(KEY_JOURNEY_ORIGIN) ?: viewModel.journeyOrigin
        viewModel.initialise(populationData, journeyOrigin)
    }
}
