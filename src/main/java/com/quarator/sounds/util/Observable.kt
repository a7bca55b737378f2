package com.quarator.sounds.util

/**
 * A source of values that listeners are told about. Listeners are function values, so removal
 * needs the same instance that was added.
 */
interface Observable<T> {

    fun addListener(listener: (T) -> Unit)

    fun removeListener(listener: (T) -> Unit)

    fun dispatch(value: T)

    /**
     * The listeners added so far.
     */
    fun getListeners(): Collection<(T) -> Unit>

    fun subscribe(listener: (T) -> Unit) = addListener(listener)

    fun unsubscribe(listener: (T) -> Unit) = removeListener(listener)

    fun publish(value: T) = dispatch(value)

    fun emit(value: T) = dispatch(value)
}
