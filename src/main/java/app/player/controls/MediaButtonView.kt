/*
 * Describes a media button: hiding, resetting, clickability, accessibility descriptions for the
 * play, pause, previous and next actions, and one click callback.
 */
package app.player.controls

interface MediaButtonView {

    fun hideButton()

    fun resetButton()

    fun setClickable(isClickable: Boolean)

    fun setButtonDescription(description: String?)

    fun setPlayDescription(contentDescription: String)

    fun setPauseDescription(contentDescription: String)

    fun setPreviousDescription(contentDescription: String)

    fun setNextDescription(contentDescription: String)

    fun setOnMediaButtonClickListener(listener: () -> Unit)
}
