/*
 * Stores whether stats may be shared, which is true by default, and fits this flag to the
 * Initialisable contract. isReady reports the stored flag, and initialise returns the broadcaster
 * that setShareStats notifies after each write.
 */
package app.notifications.storage

import app.stats2.Initialisable
import observable.ChangeObservable
import observable.ListenerBroadcaster

class ShareStatsPreferences(preferenceRepository: PreferenceRepository) : Initialisable {
    private val preferences = preferenceRepository

    private var shareStatsChanges: ChangeObservable<Unit> = ListenerBroadcaster()

    override fun initialise(): ChangeObservable<Unit> {
        return shareStatsChanges
    }

    override fun isReady(): Boolean {
        return preferences.getBoolean("SHARE_STATS", true)
    }

    fun setShareStats(value: Boolean) {
        preferences.putBoolean("SHARE_STATS", value)
        // Reaches the same broadcaster through initialise() and notifies its listeners with Unit.
        initialise().notifyListeners(Unit)
    }
}
