/*
 * Exposes a PlaybackViewModel under the property name dataSource.
 */
package app.viewmodel

import app.container4.PlaybackViewModel

interface DataSourceProvider {
  val dataSource: PlaybackViewModel
}
