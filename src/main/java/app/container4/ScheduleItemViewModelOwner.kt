/*
 * Gives access to the ScheduleItemViewModel that a holder exposes.
 */
package app.container4

interface ScheduleItemViewModelOwner {
    val scheduleItemViewModel: ScheduleItemViewModel
}
