/*
 * Adds the TLEO experiment scope to the scope registry each time onEntered is called.
 */
package app.journey

import com.quarator.sounds.rms.experiment.ExperimentScope
import experiment.ScopeRegistry
import podcast.episodes.ExperimentScopeListener

class TleoExperimentTracker(
    private val experimentScopeService: ScopeRegistry
) : ExperimentScopeListener {

    override fun onEntered() {
        experimentScopeService.addScope(ExperimentScope.TLEO)
    }
}
