/*
 * Exposes the autoplay preference to the presenter by reading and writing AutoplayPreferences on
 * each call, keeping no copy of the value itself.
 */
package app.playqueue.presenter

import androidx.lifecycle.ViewModel
import app.notifications.storage.AutoplayPreferences
import app.playqueue7.StatsDispatcher

class AutoplayViewModel(
    private val statsBroadcastService: StatsDispatcher,
    private val autoplayPreferencePersistenceService: AutoplayPreferences
) : ViewModel() {
    fun getAutoplayEnabled(): Boolean = autoplayPreferencePersistenceService.isAutoplay

    fun setAutoplayEnabled(enabled: Boolean) {
        autoplayPreferencePersistenceService.setAutoplay(enabled)
    }
}
