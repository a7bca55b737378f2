/*
 * A coroutine context element that carries a z-index, with the companion object serving as its
 * lookup key.
 */
package compose.ui.alignment

import kotlin.coroutines.CoroutineContext

internal interface ZIndexModifier : CoroutineContext.Element {
    val zIndex: Float
    override val key: CoroutineContext.Key<*> get() = Key

    companion object Key : CoroutineContext.Key<ZIndexModifier>
}
