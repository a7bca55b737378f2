package com.quarator.sounds.ui.viewmodel.factory

import com.quarator.sounds.ui.viewmodel.ModuleListContract

/**
 * Builds the module list of the schedules page; each call gives a new one.
 */
interface ScheduleModuleListFactory {
    fun createSchedulesModuleList(): ModuleListContract
}
