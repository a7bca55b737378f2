/*
 * The values needed to register this device for notifications.
 */
package app.identity

data class RegistrationRequestConfig(
    val appDeviceId: String,
    val channelId: String,
    val deviceOS: String,
    val apiKey: String,
    val product: String,
    val url: String
) {
    /**
     * Prints a fixed label that differs from the class name, followed by all six fields including
     * apiKey.
     */
    override fun toString(): String =
        "SoundsNotificationsRegistrationRequestConfig(appDeviceId=$appDeviceId, channelId=$channelId, " +
            "deviceOS=$deviceOS, apiKey=$apiKey, product=$product, url=$url)"
}
