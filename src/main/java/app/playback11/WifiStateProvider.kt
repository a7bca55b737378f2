package app.playback11

/**
 * Tells whether the device is on Wi-Fi right now.
 */
interface WifiStateProvider {
    fun isWifiConnected(): Boolean
}
