package app.statsview

import androidx.lifecycle.ViewModel
import app.stats.StatsService

/**
 * The For You screen's view of the stats service: every event is passed on to [statsService].
 */
class StatsViewModel(private val statsService: StatsService) : ViewModel(), StatsService by statsService
