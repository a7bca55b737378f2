package com.quarator.sounds.ui.viewmodel.factory

import com.quarator.sounds.ui.viewmodel.StationScheduleViewModel

/**
 * Builds the view model of one station's schedule in the date picker; each call gives a new one.
 */
interface StationScheduleViewModelFactory {
    fun createStationScheduleViewModel(): StationScheduleViewModel
}
