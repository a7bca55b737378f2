package com.quarator.sounds.ui.view.sleeptimer

import sleeptimer.SleepTimerOption

/**
 * Lists the sleep timer options and reports the index of the one picked.
 */
interface SleepTimerView {
    fun show(options: List<SleepTimerOption>, onOptionSelected: (Int) -> Unit)
}
