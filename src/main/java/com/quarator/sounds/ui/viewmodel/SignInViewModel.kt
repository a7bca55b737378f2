/*
 * Tells a sign-in screen when to re-check account state. signInState fires with no payload once at
 * construction, and again on every signed-in state change while listening is active between
 * startListening and stopListening. Observers read the actual state from isSignedIn. Button taps
 * and page views go to the stats service.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.quarator.sounds.auth.BBCIdService
import com.quarator.sounds.auth.SignedInState
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.LoginType
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Signal

class SignInViewModel(
        private val statsBroadcastService: StatsBroadcastService,
        private val bbcIdService: BBCIdService):
        ViewModel() {

    val signInState = Signal<Unit>()

    private val statsContext = StatsContext(JourneyCurrentState(Page(PageType.SIGN_IN)))

    /**
     * Ignores the new state value and kept as a field so the same instance can be removed.
     */
    private val signInStateListener = { _: SignedInState ->
        notifySignInState()
    }

    private fun notifySignInState() {
        signInState.fire(Unit)
    }

    init {
        // Fires once at construction, so an initial signal exists before any state change happens.
        notifySignInState()
    }

    fun startListening() {
        bbcIdService.addSignedInStateListener(signInStateListener)
    }

    fun stopListening() {
        bbcIdService.removeSignedInStateListener(signInStateListener)
    }

    fun trackClick(click: Click) {
        statsBroadcastService.clicked(click, statsContext )
    }

    fun isSignedIn(): Boolean {
        return bbcIdService.isSignedIn()
    }

    fun trackPageView(page: Page) {
        statsBroadcastService.pageViewed(
            StatsContext(
                journeyCurrentState = JourneyCurrentState(
                    page = page
                )
            )
        )
    }

    /**
     * Delegates to the identity service's register call, passing onResult straight through.
     */
    fun signIn(onResult: (Result2<Unit>) -> Unit) {
        bbcIdService.register(onResult)
    }

    fun trackSignInTap() {
        statsBroadcastService.loggedIn(LoginType.SIGNIN)
    }

    fun trackRegisterTap() {
        statsBroadcastService.loggedIn(LoginType.REGISTER)
    }

    /**
     * Delegates to the identity service's signIn call with the caller's callback.
     */
    fun refreshAccount(onResult: (Result2<Unit>) -> Unit) {
        bbcIdService.signIn(onResult)
    }
}
