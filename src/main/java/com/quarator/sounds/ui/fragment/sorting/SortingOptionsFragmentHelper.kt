package com.quarator.sounds.ui.fragment.sorting

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.ui.fragment.fragmentarguments.ArgumentsBinder
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionsMenuView
import com.quarator.sounds.ui.viewcontroller.PopupOptionsMenuPresenter
import com.quarator.sounds.ui.viewcontroller.SortingOptionsViewController
import com.quarator.sounds.ui.viewmodel.PlaybackQueueViewModel

object SortingOptionsFragmentHelper {

    private fun bindArguments(viewModel: PlaybackQueueViewModel, bundle: Bundle?) {
        bundle?.let { ArgumentsBinder().bind(viewModel, bundle) }
    }

    fun createController(fragment: DialogFragment, view: View, onResult: (SortingOptionsViewController) -> Unit) {
        // Works only when shown as a child fragment; otherwise onResult is never called.
        val parentFragment = fragment.parentFragment ?: return
        // Also returns early if the parent has no context.
        val app = parentFragment.context?.applicationContext as? SoundsApplication ?: return
        app.whenBootstrapped { soundsContext ->
            // The view model is scoped to the parent fragment so it is shared with it
            val viewModel by parentFragment.createViewModelLazy(
                PlaybackQueueViewModel::class,
                { parentFragment.viewModelStore },
                factoryProducer = { soundsContext.viewFactory }
            )
            // The view model is lazy, so it is first created here, only while the parent is still
            // added.
            if (parentFragment.isAdded) {
                bindArguments(viewModel, fragment.arguments)
                val view = PopupOptionsMenuView(view)
                // Dismissing closes this dialog, not the parent fragment.
                val presenter = PopupOptionsMenuPresenter(view) { fragment.dismiss() }
                val controller = SortingOptionsViewController(presenter, viewModel, fragment.resources)
                onResult.invoke(controller)
            }
        }
    }
}
