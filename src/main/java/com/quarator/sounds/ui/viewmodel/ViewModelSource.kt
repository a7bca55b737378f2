package com.quarator.sounds.ui.viewmodel

/**
 * Builds the date picker of a station schedule page; each call gives a new one.
 */
interface ViewModelSource {
    fun createDatePickerViewModel(): DatePickerViewModel
}
