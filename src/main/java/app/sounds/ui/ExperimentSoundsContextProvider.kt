/*
 * Supplies the ViewModelProvider.Factory for the home view model by reading viewFactory from the
 * given AppDependencies on each call.
 */
package app.sounds.ui

import androidx.lifecycle.ViewModelProvider
import app.bootstrap.AppDependencies

class ExperimentSoundsContextProvider(
    private val appDependencies: AppDependencies
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = appDependencies.viewFactory

}
