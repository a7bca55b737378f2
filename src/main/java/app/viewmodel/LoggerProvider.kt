/*
 * Exposes a StationScheduleViewModel under the property name logger.
 */
package app.viewmodel

import app.container4.StationScheduleViewModel

interface LoggerProvider {
  val logger: StationScheduleViewModel
}
