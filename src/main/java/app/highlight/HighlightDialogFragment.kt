/*
 * Shows a highlight as a full-screen dialog. Once the view exists, it waits for the application to
 * finish bootstrapping and builds the HighlightViewModel from the application's factory. It then
 * fills the view model from the fragment arguments and hands the view, view model and a dismiss
 * callback to a HighlightDialogPresenter. The companion show method creates the fragment, attaches
 * the arguments and shows it.
 */
package app.highlight

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ActionItemBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class HighlightDialogFragment: DialogFragment() {
    private var presenter: HighlightDialogPresenter? = null

    //region Lifecycle
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style must be set before super.onCreateDialog, which builds the dialog with the
        // fragment's theme.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
        val dialog = super.onCreateDialog(savedInstanceState)

        // Make the dialog fill the screen.
        val window = dialog.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.highlight_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Load up highlight details into view model.
        lifecycleScope.launch {
            // Wait for the Sounds Application to bootstrap.
            val viewModel = suspendCancellableCoroutine<HighlightViewModel> { continuation ->
                (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { applicationContext ->
                    val viewModelLazy = viewModels<HighlightViewModel>(
                        factoryProducer = { applicationContext.viewFactory }
                    )

                    // If the fragment was removed while waiting, the continuation is not resumed,
                    // so none of the setup below runs.
                    if (isAdded) {
                        continuation.resume(viewModelLazy.value)
                    }
                }
            }

            // Missing arguments throw IllegalStateException here, and a missing required value
            // throws inside restoreArguments.
            arguments?.run {
                HighlightArguments.restoreArguments(
                    viewModel = viewModel,
                    arguments = this)
            } ?: throw IllegalStateException("HighlightViewModel cannot be initialised without arguments")


            val closeDialogLambda: () -> Unit = { dismiss() }
            val highlightView = HighlightView(ActionItemBinding.bind(view))

            // The presenter receives the launched coroutine's scope, which lifecycleScope cancels
            // when the fragment is destroyed.
            presenter = HighlightDialogPresenter(
                coroutineScope = this,
                closeDialog = closeDialogLambda,
                view = highlightView,
                viewModel = viewModel
            )
        }
    }

    //endregion

    companion object {
        fun show(fragmentManager: FragmentManager?, arguments: Bundle?) {
            fragmentManager?.let { manager ->
                val highlightFragment = HighlightDialogFragment()
                highlightFragment.arguments = arguments
                // Skipping the show once state is saved avoids the IllegalStateException that a
                // fragment transaction would throw. A null manager also does nothing.
                if (!manager.isStateSaved) {
                    highlightFragment.show(manager, "HighlightDialogFragment")
                }
            }
        }
    }
}
