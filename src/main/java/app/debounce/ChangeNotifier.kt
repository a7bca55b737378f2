/*
 * Declares a registry of single-argument listeners that can be added, removed, cleared, listed and
 * sent an argument.
 */
package app.debounce

interface ChangeNotifier<ChangeArgument> {

    fun dispatch(params: ChangeArgument)

    fun notifyListeners(params: ChangeArgument)

    fun addListener(listener: (ChangeArgument) -> Unit)

    fun removeListener(listener: (ChangeArgument) -> Unit)

    fun clear()

    fun isEmpty(): Boolean

    val listeners: List<(ChangeArgument) -> Unit>
}
