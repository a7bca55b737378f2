/*
 * Holds a top-level row's title and journey origin; equality compares both.
 */
package app.home.modules

import app.container4.DisplayableViewModel
import com.quarator.sounds.statscore.model.JourneyOrigin

data class TopLevelDisplayableTitleRow(
    val title: String,
    val journeyOrigin: JourneyOrigin
): DisplayableViewModel
