/*
 * Supplies the ViewModel factory from the app dependencies, read on each call.
 */
package app.sounds.ui

import androidx.lifecycle.ViewModelProvider

import app.bootstrap.AppDependencies

class ViewModelFactoryProvider(private val soundsContext: AppDependencies) : () -> ViewModelProvider.Factory by { soundsContext.viewFactory }
