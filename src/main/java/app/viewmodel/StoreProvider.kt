package app.viewmodel

import app.container4.DownloadItemViewModel

/**
 * Gives access to a DownloadItemViewModel under the name store.
 */
interface StoreProvider {
  val store: DownloadItemViewModel
}
