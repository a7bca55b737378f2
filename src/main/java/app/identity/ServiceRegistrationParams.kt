/*
 * Carries the registration values in the shape the notification registration interface expects.
 */
package app.identity

import app.notifications3.NotificationRegistrationRequestConfig

class ServiceRegistrationParams(
    override val appDeviceId: String,
    override val channelId: String,
    override val deviceOs: String,
    override val apiKey: String,
    override val product: String,
    override val baseUrl: String
) : NotificationRegistrationRequestConfig
