package useragent

/**
 * Builds the app's user agent, e.g. "Sounds/2.20.2 (Pixel; Android 14)" from the name, the version
 * and the device info text.
 */
class UserAgentBuilder(private val name: String, private val version: String) {

    fun withDeviceInfo(deviceInfo: String): String = "$name/$version $deviceInfo"
}
