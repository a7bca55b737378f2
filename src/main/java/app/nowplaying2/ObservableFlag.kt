/*
 * Contract for a Boolean value with one replaceable change listener.
 */
package app.nowplaying2

interface ObservableFlag {
    var value: Boolean
    fun setChangeListener(listener: ((Boolean) -> Unit)?)
}
