/*
 * Reports a MAIN_PAGE menu opening; because it implements () -> Unit, an instance can be passed
 * where a plain lambda is expected.
 */
package app.analytics.events

import playback.events.MenuLocation
import playback.events.PlayerEventListener

class MainPageCallback(private val userActionEventReporter: PlayerEventListener) : () -> Unit {

    fun reportMainPage() {
        userActionEventReporter.onMenuOpened(MenuLocation.MAIN_PAGE)
    }

    override operator fun invoke() {
        reportMainPage()
    }
}
