/*
 * Declares the operations a cast user interface must offer: labels and device names, a countdown,
 * idle, connecting and error states, a playback-speed menu, click listeners, and updates driven by
 * device availability and by the cast session state reported by CastManager.
 */
package app.player.controls

import com.quarator.sounds.cast.CastManager

interface CastControls {
    fun setCastLabel(label: String)

    fun showCastCountdown(label: String, secondsRemaining: Int)

    fun showCastIdle()
    fun showCastConnecting()
    fun hideCastConnecting()
    fun setCastVisible(visible: Boolean)

    fun showCastSpeedMenu()
    fun hideCastSpeedMenu()
    fun setCastSpeed(speed: String)

    fun setCastClickListener(onClickListener: () -> Unit)
    fun setCastDisconnectListener(onClickListener: () -> Unit)
    fun hideCastButton()
    fun setCastMoreListener(onClickListener: () -> Unit)

    fun showCastError()
    fun hideCastError()
    fun getCastMenuView(): TrackNowPlayingView
    fun updateCastAvailability(isCastSupported: Boolean, hasAvailableDevices: Boolean)
    /**
     * The device name is nullable, so implementations must handle a session update that arrives
     * with no device name.
     */
    fun updateCastSession(
        sessionState: CastManager.SessionState,
        connectedDeviceName: String?
    )

    fun setCastDeviceName(deviceName: String?)
}
