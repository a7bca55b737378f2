package com.quarator.sounds.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import app.bootstrap.AppDependencies
import app.container4.PlaybackErrorViewModel
import app.playbackerror.PlaybackErrorBuilder

/**
 * Creates the global playback error view model and hands its controller
 * to the tab navigation fragment once the fragment is added.
 */
internal class GlobalErrorSoundsContextHandler(
        private val fragment: Fragment,
        private val scope: ViewCreatedScope) : (AppDependencies) -> Unit {
    /**
     * createViewModelLazy builds nothing until value is read. So no view model is created or
     * fetched while the fragment is not added.
     */
    override fun invoke(soundsContext: AppDependencies) {
        val factoryProvider = ErrorFactoryProvider(soundsContext)
        val ownerProvider = ErrorOwnerProvider(fragment)
        val globalPlaybackErrorViewModel = fragment.createViewModelLazy(
                PlaybackErrorViewModel::class,
                ErrorStoreProvider(ownerProvider),
                factoryProducer = factoryProvider
        )

        // Initialize global error view if fragment is added
        if (fragment.isAdded) {
            // Reading value creates the view model in the fragment's store, or reuses it.
            globalPlaybackErrorViewModel.value.let {
                // Without a context, no controller is built or set.
                scope.fragment.context?.let { context ->
                    scope.fragment.attachPlaybackError(
                        PlaybackErrorBuilder(context, it).build()
                    )
                }
            }
        }
    }
}
