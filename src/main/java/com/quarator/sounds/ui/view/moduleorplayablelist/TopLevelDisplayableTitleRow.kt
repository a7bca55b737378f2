package com.quarator.sounds.ui.view.moduleorplayablelist

import com.quarator.sounds.stats.JourneyOrigin

/**
 * The title row a sorted module shows above its items, with the origin its items' journeys start from.
 */
data class TopLevelDisplayableTitleRow(
    val title: String,
    val journeyOrigin: JourneyOrigin
)
