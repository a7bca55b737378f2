/*
 * Returns the view model factory held by the app dependencies each time it is called.
 */
package app.sounds.ui

import androidx.lifecycle.ViewModelProvider
import app.bootstrap.AppDependencies

class ActivityFactoryLambda(
	private val soundsContext: AppDependencies,
) : () -> ViewModelProvider.Factory {
	override fun invoke(): ViewModelProvider.Factory {
		return soundsContext.viewFactory
	}
}
