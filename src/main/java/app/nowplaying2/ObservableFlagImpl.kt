/*
 * A Boolean flag that starts at false and calls its single listener with the new value only when
 * an assignment actually changes it.
 */
package app.nowplaying2

class ObservableFlagImpl : ObservableFlag {
    override var value: Boolean = false
        set(newValue) {
            if (field != newValue) {
                field = newValue
                changeListener?.invoke(newValue)
            }
        }

    var changeListener: ((Boolean) -> Unit)? = null
        private set

    override fun setChangeListener(listener: ((Boolean) -> Unit)?) {
        changeListener = listener
    }
}
