/*
 * Receives the outcome of an asynchronous notification registration attempt.
 */
package app.notifications3

interface NotificationRegistrationCallback {
    fun onSuccess()
    fun onFailure(reason: RegistrationFailureReason)
}
