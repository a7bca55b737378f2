/*
 * Models the screen's load cycle: it starts at Init, a refresh emits Loading, and the load ends in
 * either Loaded with a response or Error with a reason.
 */
package app.foryou

import app.cards.ForYouResponse

sealed class ForYouState {
    data object Init : ForYouState()
    data object Loading : ForYouState()
    data class Loaded(val forYouResponse: ForYouResponse) : ForYouState()
    data class Error(val reason: ErrorReason) : ForYouState()
}
