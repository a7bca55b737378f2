/*
 * Compares runtime Java classes, so a subclass never matches its parent.
 */
package compose.ui.alignment

internal fun Any.sameClass(other: Any) = this.javaClass == other.javaClass
