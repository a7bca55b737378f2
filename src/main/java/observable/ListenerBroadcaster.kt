/*
 * Keeps listener callbacks in a copy-on-write set and calls each one with the change argument.
 */
package observable

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Notifies registered listeners of changes.
 */
class ListenerBroadcaster<ChangeArgument> : ChangeObservable<ChangeArgument> {
    /**
     * Adding the same lambda again has no effect, and each loop works on a snapshot of the set.
     */
    private val listeners = CopyOnWriteArraySet<(ChangeArgument) -> Unit>()

    override fun notifyListeners(params: ChangeArgument) {
        for (listener in listeners) {
            listener.invoke(params)
        }
    }

    override fun addListener(listener: (ChangeArgument) -> Unit) {
        listeners.add(listener)
    }
}
