package com.quarator.sounds.ui.viewcontroller.sleeptimer

import com.quarator.sounds.ui.view.sleeptimer.SleepTimerView
import com.quarator.sounds.ui.viewmodel.PlayerViewModel

class SleepTimerViewController(viewModel: PlayerViewModel,
                               dismissCallback: () -> Unit,
                               sleepTimerView: SleepTimerView) {
    init {
        sleepTimerView.show(viewModel.sleepTimerOptions) {
            // A zero-minute option cancels the timer instead of setting one. The index, not the
            // minutes, is passed to setSleepTimer.
            if (viewModel.sleepTimerOptions[it].minutes == 0) {
                viewModel.cancelSleepTimer()
            }
            else {
                viewModel.setSleepTimer(it)
            }
            // Dismissal and tracking happen for both cancel and set.
            dismissCallback()
            viewModel.trackSleepTimerSet()
        }
    }

}
