/*
 * Registers callbacks that receive a VersionPid on downloaded and not-downloaded events.
 */
package app.playback13

import app.broadcast.VersionPid

interface DownloadEventDispatcher {
    fun addDownloadedListener(listener: (vpid: VersionPid) -> Unit)
    fun addNotDownloadedListener(listener: (vpid: VersionPid) -> Unit)
}
