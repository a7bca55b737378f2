package com.quarator.sounds.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import app.bootstrap.AppDependencies
import com.quarator.sounds.ui.viewmodel.ChromecastViewModel
import com.quarator.sounds.voice.VoiceSearchMessage

class PerformVoiceSearchListener(
    private val fragment: Fragment,
    private val message: VoiceSearchMessage
) : Function1<AppDependencies, Unit> {

    override fun invoke(context: AppDependencies) {
        val activity = fragment.activity
        if (activity != null) {
            val factory = { context.viewModelFactory() }
            val store = { activity.viewModelStore }
            // Lazy and activity-scoped; not created unless the fragment is still added.
            val viewModel = ViewModelLazy(
                ChromecastViewModel::class,
                store,
                factory
            )

            // The context may arrive after detachment; the voice query is then dropped.
            if (fragment.isAdded) {
                viewModel.value.handleVoiceSearch(message.query)
            }
        }

    }
}
