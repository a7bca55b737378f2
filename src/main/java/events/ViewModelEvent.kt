package events

/**
 * A one-off event a view model sends to its screen; the screen marks it handled so that it is not
 * acted on again when the observer is attached anew.
 */
open class ViewModelEvent {
    private var handled = false

    fun isHandled(): Boolean = handled

    fun markHandled() {
        handled = true
    }
}
