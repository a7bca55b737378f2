/*
 * Backs the sign-in page. It forwards sign-in and sign-out requests to the auth facade, reports
 * page views, clicks and login type choices to the stats dispatcher, and notifies observers of
 * signInEvents when the sign-in state changes. The state listener is attached only between
 * startObserving and stopObserving, which callers must call as a pair. One event is also emitted
 * at construction.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.common2.ChangeNotifierImpl
import app.identity.AuthFacade
import app.identity.SignInState
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.LoginType
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import result.LegacyResult

class SignInViewModel(private val statsBroadcastService: StatsDispatcher,
                      private val bbcIdService: AuthFacade
): ViewModel() {
    /**
     * Notified with Unit at construction and on every sign-in state change while observing. The
     * event does not say which state was reached.
     */
    val signInEvents: ChangeNotifierImpl<Unit> = ChangeNotifierImpl()
    private val signInStateListener: (SignInState) -> Unit = {
        emitSignInEvent()
    }

    /**
     * Built once and reused for every click report from this page.
     */
    private val signInStatsContext = StatsContext(
            JourneyCurrentState(
                    page = Page(PageType.SIGN_IN)))

    init {
        emitSignInEvent()
    }

    fun startObserving() {
        bbcIdService.addSignInStateListener(signInStateListener)
    }

    fun stopObserving() {
        bbcIdService.removeSignInStateListener(signInStateListener)
    }

    fun reportClick(click: Click) {
        statsBroadcastService.onClick(click, signInStatsContext)
    }

    /**
     * Reports the auth facade's signed-in state.
     */
    fun isSignedIn(): Boolean {
        return bbcIdService.isSignedIn()
    }

    fun reportPageView(page: Page) {
        val stats = StatsContext(
                JourneyCurrentState(
                        page = page))
        statsBroadcastService.onStatsContextChanged(stats)
    }

    /**
     * Passes the callback straight to the auth facade's signOut.
     */
    fun refreshSession(onResult: (result: LegacyResult<Unit>) -> Unit) {
        bbcIdService.signOut(onResult)
    }

    fun reportSignInClick() {
        statsBroadcastService.onLoginTypeSelected(LoginType.SIGNIN)
    }

    fun reportRegisterClick() {
        statsBroadcastService.onLoginTypeSelected(LoginType.REGISTER)
    }

    /**
     * Passes the callback straight to the auth facade's signIn.
     */
    fun register(onResult: (result: LegacyResult<Unit>) -> Unit) {
        bbcIdService.signIn(onResult)
    }

    private fun emitSignInEvent() {
        signInEvents.notifyListeners(Unit)
    }
}
