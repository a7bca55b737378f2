/*
 * Given the app's dependencies, resolves the activity-scoped VoiceSearchViewModel and passes it
 * the query carried by the ShareMessage. It does nothing when the fragment has no activity or is
 * not added.
 */
package com.quarator.sounds.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import app.bootstrap.AppDependencies
import app.container4.VoiceSearchViewModel
import share.ShareMessage

class PerformVoiceSearchListener(
    private val fragment: Fragment,
    private val message: ShareMessage
) : Function1<AppDependencies, Unit> {

    override fun invoke(context: AppDependencies) {
        val activity = fragment.activity
        if (activity != null) {
            val factory = { context.viewFactory }
            val store = { activity.viewModelStore }
            val viewModel = ViewModelLazy(
                VoiceSearchViewModel::class,
                store,
                factory
            )

            // The lazy is read only here, so no view model is created for a detached fragment.
            if (fragment.isAdded) {
                viewModel.value.resolveQuery(message.query)
            }
        }

    }
}
