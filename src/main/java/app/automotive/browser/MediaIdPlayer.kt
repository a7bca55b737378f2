/*
 * Starts playback for a platform media id string, with optional extras.
 */
package app.automotive.browser

import android.os.Bundle

interface MediaIdPlayer {
    fun playMediaId(platformMediaId: String, extras: Bundle?)
}
