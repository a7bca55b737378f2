/*
 * Wraps an auth toolkit: state queries and listener add/remove go straight through. After a
 * successful register or sign-in, it asks the push service to register for push notifications
 * before reporting the result. Sign-out is passed through without touching push.
 */
package com.quarator.sounds.auth

import app.push.PushStatsCoordinator

class BBCIdService(private val soundsAuthToolkit: AuthToolkit, private val pushNotificationsService: PushStatsCoordinator) {

    fun addSignedInStateListener(listener: (SignedInState) -> Unit) {
        soundsAuthToolkit.addSignedInStateListener(listener)
    }

    fun isSignedIn(): Boolean = soundsAuthToolkit.isSignedIn()

    fun getUserId(): String? = soundsAuthToolkit.getUserId()

    fun isAccountVerified(): Boolean = soundsAuthToolkit.isAccountVerified()

    fun register(onResult: (com.quarator.sounds.util.Result2<Unit>) -> Unit) {
        soundsAuthToolkit.register { result ->
            if (result is com.quarator.sounds.util.Success<*>) {
                pushNotificationsService.registerForPushNotifications()
            }
            // The caller's callback runs for both success and failure; on success it runs only
            // after the push registration call.
            onResult(result)
        }
    }

    fun removeSignedInStateListener(listener: (SignedInState) -> Unit) {
        soundsAuthToolkit.removeSignedInStateListener(listener)
    }

    fun signIn(onResult: (com.quarator.sounds.util.Result2<Unit>) -> Unit) {
        soundsAuthToolkit.signIn { result ->
            if (result is com.quarator.sounds.util.Success<*>) {
                pushNotificationsService.registerForPushNotifications()
            }
            onResult(result)
        }
    }

    fun signOut(onResult: (com.quarator.sounds.util.Result2<Unit>) -> Unit) {
        soundsAuthToolkit.signOut(onResult)
    }
}
