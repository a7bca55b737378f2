/*
 * Wraps two lambdas as a Compose Saver and keeps one shared identity saver.
 */
package app.saveable

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope

private val defaultSaver: Saver<Any?, Any> = saver({ _, it -> it }, { it })

fun <Original, Saveable : Any> saver(
    saveValue: (SaverScope, Original) -> Saveable?,
    restoreValue: (Saveable) -> Original?
): Saver<Original, Saveable> = object : Saver<Original, Saveable> {
    override fun SaverScope.save(value: Original): Saveable? = saveValue(this, value)
    override fun restore(value: Saveable): Original? = restoreValue(value)
}

fun <T> autoSaver(): Saver<T, Any> {
    // This is an unchecked cast of the identity saver, which stores values unconverted, so T must
    // already be storable.
    return defaultSaver as Saver<T, Any>
}
