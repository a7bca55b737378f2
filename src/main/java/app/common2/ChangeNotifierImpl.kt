/*
 * Holds listener callbacks in a copy-on-write set and calls each with the argument given to notify
 * or dispatch. Notifying walks a snapshot, so listeners added or removed during a pass take effect
 * on the next one.
 */
package app.common2

import java.util.concurrent.CopyOnWriteArraySet

class ChangeNotifierImpl<ChangeArgument> : app.debounce.ChangeNotifier<ChangeArgument> {

    private val listenerSet = CopyOnWriteArraySet<(ChangeArgument) -> Unit>()

    override fun notifyListeners(params: ChangeArgument) {
        for (listener in listenerSet) {
            listener(params)
        }
    }

    override fun dispatch(params: ChangeArgument) = notifyListeners(params)

    override fun addListener(listener: (ChangeArgument) -> Unit) {
        listenerSet.add(listener)
    }

    /**
     * Removal matches by equality, so it needs the same lambda instance that was added.
     */
    override fun removeListener(listener: (ChangeArgument) -> Unit) {
        listenerSet.remove(listener)
    }

    /**
     * Removes all listeners.
     */
    override fun clear() {
        listenerSet.clear()
    }

    override fun isEmpty(): Boolean = listenerSet.isEmpty()

    override val listeners: List<(ChangeArgument) -> Unit>
        get() = listenerSet.toList()
}
