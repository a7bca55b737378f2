/*
 * Wraps an atomic reference to a mutable slot. The value is read through that slot and is null
 * while no slot is set.
 */
package compose.ui.alignment

import java.util.concurrent.atomic.AtomicReference

@JvmInline
value class ReferenceHolder<T> private constructor(
    private val currentSessionHolder: AtomicReference<Slot<T>?>,
) {
    constructor() : this(AtomicReference(null))

    val value: T?
        get() = currentSessionHolder.get()?.value

    private class Slot<T> { var value: T? = null }
}
