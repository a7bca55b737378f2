/*
 * Sends notification registration for account users and reports the result to a callback. register
 * reads the account section from the player state: an account sends a POST built by the request
 * factory through the executor's enqueue, while a profile or no section fails at once with
 * PROFILE_ACTIVE or SIGNED_OUT and makes no network call. Enqueue outcomes are tracked as ppn
 * actions before the callback runs.
 */
package app.notifications3

import app.auth.http.EventConsumerProvider
import app.auth.http.PlayerFsm
import app.network4.RequestExecutor
import identity2.AccountSection

internal class NotificationRegistrationManagerImpl(
    private val notificationsRegistrationRequestFactory: NotificationRegistrationRequestFactory,
    private val bbcHttpClient: RequestExecutor,
    private val eventConsumerProvider: EventConsumerProvider,
    private val userTypeProvider: PlayerFsm
) : NotificationRegistrationManager {
    
    override fun isRegistered(): Boolean {
        // Executes the delete request synchronously; true when the service answers with ACCEPTED
        val deleteRequest = notificationsRegistrationRequestFactory.buildDeleteRequest()
        val response = bbcHttpClient.execute(deleteRequest)
        // A null response or null data counts as false; only a 202 status yields true.
        return response?.data?.statusCode == StatusCode.ACCEPTED.code
    }

    private fun requestRegistration(notificationRegistrationCallback: NotificationRegistrationCallback) {
        val registrationRequest = notificationsRegistrationRequestFactory.buildRegisterRequest()
        bbcHttpClient.enqueue(
            registrationRequest,
            {
                // Tracking is skipped when no consumer is available, but the caller is still
                // notified.
                eventConsumerProvider.getConsumer()?.run {
                    trackAction(
                        actionType = "ppn",
                        actionName = "registration-success"
                    )
                }
                notificationRegistrationCallback.onSuccess()
            },
            {
                eventConsumerProvider.getConsumer()?.run {
                    trackAction(
                        actionType = "ppn",
                        actionName = "registration-failure"
                    )
                }
                // Every failure path of the enqueue reports UNKNOWN.
                notificationRegistrationCallback.onFailure(RegistrationFailureReason.UNKNOWN)
            }
        )
    }

    override fun register(notificationRegistrationCallback: NotificationRegistrationCallback) {
        val userType = userTypeProvider.accountSection()
        when (userType) {
            AccountSection.ACCOUNT -> {
                requestRegistration(notificationRegistrationCallback)
            }

            AccountSection.PROFILE -> {
                notificationRegistrationCallback.onFailure(RegistrationFailureReason.PROFILE_ACTIVE)
            }

            null -> {
                notificationRegistrationCallback.onFailure(RegistrationFailureReason.SIGNED_OUT)
            }
        }
    }
}
