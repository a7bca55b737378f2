/*
 * Supplies the activity's view model store, so view models fetched through it share the activity's
 * scope.
 */
package app.sounds.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreLambda(
	private val activity: ComponentActivity,
) : () -> ViewModelStore {
	override fun invoke(): ViewModelStore {
		return activity.viewModelStore
	}
}
