/*
 * Observer contract: register or remove callbacks, and push one argument to all of them.
 */
package app.observers

interface ChangeEmitter<ChangeArgument> {

    fun notifyListeners(params: ChangeArgument)

    fun addListener(listener: (ChangeArgument) -> (Unit))

    fun removeListener(listener: (ChangeArgument) -> (Unit))

}
