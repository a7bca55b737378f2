/*
 * Values shared by the register and delete registration requests.
 */
package app.notifications3

interface NotificationRegistrationRequestConfig {
    val baseUrl: String
    val deviceOs: String
    val channelId: String
    val product: String
    val appDeviceId: String
    val apiKey: String
}
