package app.viewmodel

import app.container4.DownloadPlayableViewModel

/**
 * Gives access to a DownloadPlayableViewModel under the name store.
 */
interface StoreProvider {
  val store: DownloadPlayableViewModel
}
