/*
 * Observer implementation that keeps its listener callbacks in a set and calls each of them in
 * turn.
 */
package app.observers

import java.util.concurrent.CopyOnWriteArraySet

class ChangeNotifier<ChangeArgument> : ChangeEmitter<ChangeArgument> {

    /**
     * CopyOnWriteArraySet lets a listener add or remove listeners during notifyListeners without a
     * ConcurrentModificationException, because iteration runs over a snapshot; adding an equal
     * lambda twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<(ChangeArgument) -> (Unit)>()

    override fun notifyListeners(params: ChangeArgument) {
        listeners.forEach { listener ->
            listener(params)
        }
    }

    override fun addListener(listener: (ChangeArgument) -> (Unit)) {
        listeners.add(listener)
    }

    override fun removeListener(listener: (ChangeArgument) -> (Unit)) {
        listeners.remove(listener)
    }

}
