/*
 * Supplies the current TimeOfDay through a single read-only property.
 */
package app.timeofday

interface TimeOfDayProvider {

    val timeOfDay: TimeOfDay
}
