/*
 * Wraps each of four view model types in a lambda that builds a StatsContext on demand. The view
 * model's method runs only when the returned function is invoked, and runs again on every
 * invocation, so each context reflects the view model's state at that moment.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist

import com.quarator.sounds.displayitem.DisplayItemViewModel
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.ui.viewmodel.DownloadViewModel
import com.quarator.sounds.ui.viewmodel.PlayableViewModel
import com.quarator.sounds.ui.viewmodel.ScheduleItemViewModel

/**
 * Helper for providing stats contexts to CTAHelper by sharing existing implementations
 */
object CTAHelperStatsContext {
    
    fun providerFromDisplayItemViewModel(displayItemViewModel: DisplayItemViewModel): () -> StatsContext {
        return { displayItemViewModel.createStatsContext() }
    }
    
    fun providerFromPlayableViewModel(playableViewModel: PlayableViewModel): () -> StatsContext {
        return { playableViewModel.buildStatsContext() }
    }
    
    fun providerFromScheduleItemViewModel(scheduleItemViewModel: ScheduleItemViewModel): () -> StatsContext {
        return { scheduleItemViewModel.getStatsContext() }
    }
    
    fun providerFromDownloadViewModel(downloadViewModel: DownloadViewModel): () -> StatsContext {
        return { downloadViewModel.buildStatsContext() }
    }
}
