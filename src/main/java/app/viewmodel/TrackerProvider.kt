/*
 * Exposes a ModuleListContract under the property name tracker.
 */
package app.viewmodel

import app.container4.ModuleListContract

interface TrackerProvider {
  val tracker: ModuleListContract
}
