/*
 * Connects a sorting options dialog to a SortingViewModel owned by the dialog's parent fragment.
 * bind waits for the application's bootstrap, then gets the view model through the parent's
 * viewModels delegate using the component's factory. It copies the dialog's arguments into the
 * view model and wraps the panel binding in a view, presenter and controller, which it passes to
 * the caller. Nothing is built when there is no parent fragment, when the application is not a
 * SoundsApplication, or when the parent is no longer added.
 */
package player.sheet

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.arguments.SortingArguments
import app.container4.SortingViewModel
import app.containerpage.PopupOptionsDescriptionPresenter
import app.containerpage.SortingOptionsController
import app.ui.binding.RecyclerPanelBinding
import com.quarator.sounds.SoundsApplication
import ui.popupoptions.PopupOptionsMenuDescriptionView

object ViewModelBinder {

    private fun attachArguments(
            viewModel: SortingViewModel,
            arguments: Bundle?
    ) {
        // A null arguments bundle leaves the view model unchanged.
        arguments?.let {
            SortingArguments().populateSortingViewModel(viewModel, it)
        }
    }

    fun bind(
            fragment: DialogFragment,
            panelBinding: RecyclerPanelBinding,
            viewModelResult: (controller: SortingOptionsController) -> Unit
    ) {
        fragment.parentFragment?.let { parentFragment ->
            (parentFragment.context?.applicationContext as? SoundsApplication)
                    ?.whenBootstrapped { applicationComponent ->
                        // The view model is scoped to the parent fragment
                        with(parentFragment.viewModels<SortingViewModel> {
                            applicationComponent.viewFactory
                        }) {
                            // Skips all setup if the parent is no longer added by the time this
                            // callback runs.
                            if (parentFragment.isAdded) {
                                // Reading value creates the view model on first access, owned by
                                // the parent fragment.
                                attachArguments(
                                        value,
                                        fragment.arguments
                                )

                                viewModelResult(
                                        SortingOptionsController(
                                                PopupOptionsDescriptionPresenter(
                                                        PopupOptionsMenuDescriptionView(
                                                                panelBinding
                                                        )
                                                ) {
                                                    // The presenter receives this lambda, which
                                                    // dismisses the dialog that owns the panel.
                                                    fragment.dismiss()
                                                },
                                                value,
                                                fragment.resources
                                        )
                                )
                            }
                        }
                    }
        }
    }
}
