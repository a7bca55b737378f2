/*
 * Lists the download notification actions, each with a request code.
 */
package com.quarator.sounds.playback.platform

enum class DownloadNotificationAction(val requestCode: Int) {
    MAIN_ACTION(110)
}
