package com.quarator.sounds.util

/**
 * An Observable that looks up the one it stands for on every call, so it follows that one when it
 * is replaced.
 */
class LazyNotifier<T>(private val target: () -> Observable<T>) : Observable<T> {

    override fun addListener(listener: (T) -> Unit) = target().addListener(listener)

    override fun removeListener(listener: (T) -> Unit) = target().removeListener(listener)

    override fun dispatch(value: T) = target().dispatch(value)

    override fun getListeners(): Collection<(T) -> Unit> = target().getListeners()
}
