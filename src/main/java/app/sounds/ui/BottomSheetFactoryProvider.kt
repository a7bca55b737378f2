/*
 * Hands out the ViewModel factory held by the app dependencies, read on each call.
 */
package app.sounds.ui

import androidx.lifecycle.ViewModelProvider

import app.bootstrap.AppDependencies

class BottomSheetFactoryProvider(private val soundsContext: AppDependencies) : () -> ViewModelProvider.Factory by { soundsContext.viewFactory }
