/*
 * Declares a registry of callbacks that are all notified with one argument.
 */
package app.common2

interface ChangeNotifier<ChangeArgument> {

    fun notifyListeners(params: ChangeArgument)

    fun addListener(listener: (ChangeArgument) -> Unit)

    fun removeListener(listener: (ChangeArgument) -> Unit)

    fun isEmpty(): Boolean
}
