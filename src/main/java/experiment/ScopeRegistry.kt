/*
 * Collects distinct experiment scopes and signals listeners after each add.
 */
package experiment

import app.common2.ChangeNotifierImpl
import com.quarator.sounds.rms.experiment.ExperimentScope
import kotlin.Unit

class ScopeRegistry {
    private val scopeSet = mutableSetOf<ExperimentScope>()
    val changeSignal = ChangeNotifierImpl<Unit>()

    fun getScopes(): List<ExperimentScope> {
        // Returns a copy, so callers cannot change the set.
        return scopeSet.toList()
    }

    fun addScope(experimentScope: ExperimentScope) {
        scopeSet.add(experimentScope)
        // Listeners are notified even when the scope was already present and the set did not
        // change.
        changeSignal.notifyListeners(Unit)
    }
}
