/*
 * Keeps callbacks in a copy-on-write set, so adding the same function object twice keeps one
 * entry, and notification walks a snapshot that concurrent adds don't disturb.
 */
package app.concurrency

import java.util.concurrent.CopyOnWriteArraySet

class ListenerSet<ChangeArgument> {
    private val listeners: CopyOnWriteArraySet<kotlin.Function1<ChangeArgument, Unit>> = CopyOnWriteArraySet()

    fun addListener(listener: Function1<ChangeArgument, Unit>) {
        listeners.add(listener)
    }

    fun notifyListeners(params: ChangeArgument) {
        listeners.forEach { it.invoke(params) }
    }
}
