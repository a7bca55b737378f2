/*
 * Shows the sleep timer presets and acts on the index the user picks, then closes the view and
 * logs the choice.
 */
package com.quarator.sounds.ui.viewcontroller.sleeptimer

import com.quarator.sounds.ui.view.sleeptimer.SleepTimerView
import app.container4.FullPlayerViewModel

class SleepTimerViewController(viewModel: FullPlayerViewModel,
                               dismissCallback: () -> Unit,
                               sleepTimerView: SleepTimerView) {
    init {
        sleepTimerView.show(viewModel.sleepTimerPresets) {
            // A 0-minute preset cancels the timer instead of setting one; dismiss and logging run
            // for either branch.
            if (viewModel.sleepTimerPresets[it].minutes == 0) {
                viewModel.cancelSleepTimer()
            }
            else {
                viewModel.setSleepTimer(it)
            }
            dismissCallback()
            viewModel.logSleepTimerSet()
        }
    }

}
