/*
 * Abstracts a checkable switch so presenters can set its state and receive toggle callbacks.
 */
package app.playqueue.presenter

interface AutoplaySwitchView {

    fun setCheckedChangeListener(listener: ((Boolean) -> Unit)?)

    fun setChecked(checked: Boolean)
}
