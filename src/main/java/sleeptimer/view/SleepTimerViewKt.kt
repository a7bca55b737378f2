/*
 * Renders the sleep timer options as a list inside a column that uses the layout config's modifier
 * and device type.
 */
package sleeptimer.view

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import app.common2.LayoutConfig
import app.ui.impactrail.OptionsList
import androidx.compose.runtime.livedata.observeAsState
import app.sleeptimer.SleepTimerActions
import app.sleeptimer.SleepTimerViewModel

@Composable
fun SleepTimerView(sleepTimerViewModel: SleepTimerViewModel, sleepTimerViewController: SleepTimerActions, optionsListModalStateHolder: LayoutConfig) {
    // The observed value is null until the live data holds options, and let then skips drawing
    // anything.
    sleepTimerViewModel.options.observeAsState().value?.let { state ->
        Column(modifier = optionsListModalStateHolder.layoutModifier) {
            // Selecting an option forwards it to the actions object, and closing the list clears
            // the timer.
            OptionsList(
                state,
                optionsListModalStateHolder.deviceType,
                onSelected = { option -> sleepTimerViewController.onOptionClick(option) },
                onClose = { sleepTimerViewController.clickClearTimer() }
            )
        }
    }
}
