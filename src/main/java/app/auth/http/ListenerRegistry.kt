package app.auth.http

import allowlist.AllowListListener

/**
 * A simple Listener Registry. It allows adding listeners and emitting events
 */
class ListenerRegistry {
    /**
     * This is a plain ArrayList with no synchronisation or duplicate check. A listener added twice
     * is notified twice.
     */
    private val listeners: MutableList<AllowListListener> = ArrayList()

    fun addListener(listener: AllowListListener) {
        listeners.add(listener)
    }

    fun notifyAllowListChanged(allowList: List<String>, fallBackList: String) {
        // Listeners are called in registration order.
        for (listener in listeners) {
            listener.onAllowListChanged(allowList, fallBackList)
        }
    }
}
