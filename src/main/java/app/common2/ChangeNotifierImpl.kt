package app.common2

import java.util.concurrent.CopyOnWriteArraySet

class ChangeNotifierImpl<ChangeArgument> : ChangeNotifier<ChangeArgument>,
    app.debounce.ChangeNotifier<ChangeArgument> {

    /**
     * Copy-on-write lets listeners add or remove listeners during notification; a set keeps each
     * instance once.
     */
    private val listeners = CopyOnWriteArraySet<(ChangeArgument) -> Unit>()

    override fun notifyListeners(params: ChangeArgument) {
        // Iterates a snapshot; listeners added during this loop are not called until the next
        // notification.
        for (listener in listeners) {
            listener(params)
        }
    }

    override fun addListener(listener: (ChangeArgument) -> Unit) {
        listeners.add(listener)
    }

    override fun removeListener(listener: (ChangeArgument) -> Unit) {
        listeners.remove(listener)
    }

    /**
     * Removes all listeners.
     */
    override fun clear() {
        listeners.clear()
    }

    override fun isEmpty(): Boolean = listeners.isEmpty()

    /**
     * Returns a copy, so callers cannot change the registered set.
     */
    override fun getListeners(): List<(ChangeArgument) -> Unit> = listeners.toList()
}
