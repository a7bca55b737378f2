/*
 * Builds a registration manager from the request config, request executor, event consumer provider
 * and player state, all injected through an internal constructor. Each createRegistrationManager
 * call makes a new request factory and manager, so they share nothing beyond these dependencies.
 */
package app.notifications3

import app.auth.http.EventConsumerProvider
import app.auth.http.PlayerFsm
import app.network4.RequestExecutor

class NotificationRegistrationManagerFactory internal constructor(
    private val notificationsRegistrationRequestConfig: NotificationRegistrationRequestConfig,
    private val bbcHttpClient: RequestExecutor,
    private val eventConsumerProvider: EventConsumerProvider,
    private val userTypeProvider: PlayerFsm
) {

    fun createRegistrationManager(): NotificationRegistrationManager {
        val requestFactory = NotificationRegistrationRequestFactory(notificationsRegistrationRequestConfig)

        return NotificationRegistrationManagerImpl(
            notificationsRegistrationRequestFactory = requestFactory,
            bbcHttpClient = bbcHttpClient,
            eventConsumerProvider = eventConsumerProvider,
            userTypeProvider = userTypeProvider
        )
    }
}
