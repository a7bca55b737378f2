/*
 * Clears stored search terms when the user turns out to be signed out, once at construction and
 * again on each sign-in state change. The clearing runs in the background on a scope that uses the
 * IO dispatcher by default, so the caller does not wait for it.
 */
package app.searchhistory

import app.identity.AuthFacade
import app.identity.SignInState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import search.terms.SearchTermsRepository

class SearchHistorySyncer(
    idService: AuthFacade,
    private val searchHistoryRepository: SearchTermsRepository,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    private val scope = CoroutineScope(ioDispatcher)

    init {
        // At startup the history is cleared only when authentication is available.
        if (idService.isAuthenticationAvailable()) {
            if (!idService.isSignedIn()) {
                clearHistory()
            }
        }

        idService.addSignInStateListener {
            if (!idService.isSignedIn() || (it == SignInState.SIGNED_OUT)) {
                clearHistory()
            }
        }
    }

    private fun clearHistory() {
        scope.launch { searchHistoryRepository.clearHistory() }
    }
}
