/*
 * Builds the sleep timer options list UI state from the controller's options and selection, and
 * exposes it as read-only LiveData.
 */
package app.sleeptimer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData
import app.nowplaying2.SleepTimerController
import app.ui.impactrail.OptionsItemUIState
import app.ui.impactrail.OptionsListUIState

class SleepTimerViewModel internal constructor(
    private val sleepTimerService: SleepTimerController,
    sleepTimerLabelFormatter: SleepTimerLabelFormatter,
) : ViewModel() {
    /**
     * Built once at construction, so later changes in the controller are not reflected. An option
     * is marked selected only when it equals selectedOption and that option's selected flag is
     * true; a null selectedOption marks none.
     */
    private val mutableOptions: MutableLiveData<OptionsListUIState> =
        MutableLiveData(
            OptionsListUIState(
                title = sleepTimerLabelFormatter.getLabel(),
                optionsList = sleepTimerService.options.map { option ->
                    OptionsItemUIState(
                        option.label,
                        option.label,
                        option == sleepTimerService.selectedOption && sleepTimerService.selectedOption?.selected == true
                    )
                }
            )
        )

    val options: LiveData<OptionsListUIState> = mutableOptions
}
