package app.container4

import com.quarator.sounds.statscore.model.JourneyCurrentState

/**
 * A module view model whose journey state is set when its module is bound.
 */
interface AuthCallback {
    var boundJourneyCurrentState: JourneyCurrentState
}
