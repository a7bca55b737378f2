/*
 * Wraps view models into lazy stats context providers, so each call of a returned lambda reads the
 * model again. forPlayable calls buildStatsContext on every call, while the other three return the
 * model's current statsContext property.
 */
package app.home.modules

import app.container4.DownloadItemViewModel
import app.container4.PlaybackViewModel
import app.container4.ScheduleItemViewModel
import app.displayitem.DisplayItemViewModel
import com.quarator.sounds.statscore.model.StatsContext

internal object StatsContextProviders {
    fun forPlayable(playableViewModel: PlaybackViewModel): () -> StatsContext = {
        playableViewModel.buildStatsContext()
    }

    fun forDisplayItem(displayItemViewModel: DisplayItemViewModel): () -> StatsContext = {
        displayItemViewModel.statsContext
    }

    fun forDownload(downloadViewModel: DownloadItemViewModel): () -> StatsContext = {
        downloadViewModel.statsContext
    }

    fun forScheduleItem(scheduleItemViewModel: ScheduleItemViewModel): () -> StatsContext = {
        scheduleItemViewModel.statsContext
    }
}
