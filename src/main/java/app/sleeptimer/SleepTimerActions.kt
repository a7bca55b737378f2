/*
 * Handles sleep timer menu clicks on the full player view model, then dismisses the menu and logs
 * the event.
 */
package app.sleeptimer

import app.container4.FullPlayerViewModel

class SleepTimerActions(
    private val playerViewModel: FullPlayerViewModel,
    private val dismiss: () -> Unit,
) {
    fun onOptionClick(position: Int) {
        // A zero-minute preset means "off", so it cancels any timer; position must be a valid
        // index into sleepTimerPresets.
        if (playerViewModel.sleepTimerPresets[position].minutes == 0) {
            playerViewModel.cancelSleepTimer()
        } else {
            playerViewModel.setSleepTimer(position)
        }

        dismiss()
        playerViewModel.logSleepTimerSet()
    }

    fun clickClearTimer() {
        playerViewModel.logSleepTimerPage()
        dismiss()
    }
}
