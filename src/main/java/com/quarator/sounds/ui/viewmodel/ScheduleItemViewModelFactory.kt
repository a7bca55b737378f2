package com.quarator.sounds.ui.viewmodel

/**
 * Builds the view model of a schedule item in a module; each call gives a new one.
 */
interface ScheduleItemViewModelFactory {
    fun createScheduleItemViewModel(): ScheduleItemViewModel
}
