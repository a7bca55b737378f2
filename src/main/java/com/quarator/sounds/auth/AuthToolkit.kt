package com.quarator.sounds.auth

import app.identity.AuthInfoProvider
import app.identity.SignInState
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import result.LegacyResult

/**
 * The sign-in account as the older layer sees it, through the identity layer's AuthInfoProvider.
 */
class AuthToolkit(private val authInfoProvider: AuthInfoProvider) {

    /**
     * Each listener's wrapper is kept so that removing the listener removes the same wrapper.
     */
    private val signedInStateListeners = mutableMapOf<(SignedInState) -> Unit, (SignInState) -> Unit>()

    fun addSignedInStateListener(listener: (SignedInState) -> Unit) {
        val wrapper: (SignInState) -> Unit = { state ->
            listener(if (state == SignInState.SIGNED_IN) SignedInState.SIGNED_IN else SignedInState.SIGNED_OUT)
        }
        signedInStateListeners[listener] = wrapper
        authInfoProvider.addSignInStateListener(wrapper)
    }

    fun removeSignedInStateListener(listener: (SignedInState) -> Unit) {
        signedInStateListeners.remove(listener)?.let { authInfoProvider.removeSignInStateListener(it) }
    }

    fun isSignedIn(): Boolean = authInfoProvider.isSignedIn()

    fun getUserId(): String? = authInfoProvider.getUserId()

    /**
     * The identity layer signs in only valid accounts, so a signed-in account with a user id is a
     * verified one.
     */
    fun isAccountVerified(): Boolean = authInfoProvider.isSignedIn() && authInfoProvider.getUserId() != null

    /**
     * Signing in and registering an account are one flow of the identity layer.
     */
    fun register(onResult: (Result2<Unit>) -> Unit) = signIn(onResult)

    fun signIn(onResult: (Result2<Unit>) -> Unit) {
        authInfoProvider.signIn { onResult(it.toResult2()) }
    }

    fun signOut(onResult: (Result2<Unit>) -> Unit) {
        authInfoProvider.signOut { onResult(it.toResult2()) }
    }

    private fun LegacyResult<Unit>.toResult2(): Result2<Unit> = when (this) {
        is LegacyResult.LegacySuccess -> Success(payload)
        is LegacyResult.LegacyFailure -> Failure(cause)
    }
}
