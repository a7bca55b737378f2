/*
 * Holds callbacks for one argument type and calls each of them with every value passed to
 * notifyListeners.
 */
package app.common

import java.util.concurrent.CopyOnWriteArraySet

class ListenerSet<ChangeArgument> {

    /**
     * A copy-on-write set ignores a lambda that is added twice, keeping one entry.
     */
    private val listeners =
        CopyOnWriteArraySet<(ChangeArgument) -> (Unit)>()

    fun addListener(listener: (ChangeArgument) -> (Unit)) {
        listeners.add(listener)
    }

    fun notifyListeners(params: ChangeArgument) {
        listeners.forEach {
            it.invoke(params)
        }
    }

    fun removeListener(listener: (ChangeArgument) -> (Unit)) {
        listeners.remove(listener)
    }
}
