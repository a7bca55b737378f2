package com.quarator.sounds.util

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Tells every listener of each value sent through it.
 */
class Signal<T> : Observable<T> {

    /**
     * Copy-on-write lets a listener add or remove listeners while a value is being sent.
     */
    private val listeners = CopyOnWriteArraySet<(T) -> Unit>()

    override fun addListener(listener: (T) -> Unit) {
        listeners.add(listener)
    }

    override fun removeListener(listener: (T) -> Unit) {
        listeners.remove(listener)
    }

    override fun dispatch(value: T) {
        for (listener in listeners) {
            listener(value)
        }
    }

    override fun getListeners(): Collection<(T) -> Unit> = listeners.toList()

    /**
     * True while no listener is registered.
     */
    fun isEmpty(): Boolean = listeners.isEmpty()

    /**
     * Drops every listener.
     */
    fun clear() = listeners.clear()

    fun fire(value: T) = dispatch(value)

    fun notifyListeners(value: T) = dispatch(value)
}
