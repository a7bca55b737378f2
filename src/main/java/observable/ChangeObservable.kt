/*
 * Contract for passing a change argument to registered listener callbacks.
 */
package observable

interface ChangeObservable<ChangeArgument> {
    fun notifyListeners(params: ChangeArgument)

    fun addListener(listener: (ChangeArgument) -> Unit)
}
