/*
 * Shows the ratings prompt as a titleless dialog and connects its view to a
 * RatingsPromptViewModel. Once the view exists, a RatingsPromptDialogViewController is built from
 * the view model, a view holder, a callback that opens a URI and a callback that dismisses the
 * dialog. The view model is resolved through withViewModel, which waits for the application's
 * bootstrap and uses the activity's view model store. Both dismissal and cancellation notify the
 * view model. Callers use showPrompt, which shows the dialog and then reports the display point to
 * the view model.
 */
package com.quarator.sounds.ui.fragment.ratingsprompt

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelLazy
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.ui.view.ratingsprompt.RatingsPromptDialogViewHolder
import com.quarator.sounds.ui.viewcontroller.ratingsprompt.RatingsPromptDialogViewController
import ratings.DisplayPoint
import ratings.RatingsPromptViewModel
import com.quarator.sounds.util.FragmentNavigator

/**
 * A fragment for showing the ratings prompt as a dialog
 */
class RatingsPromptDialogFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ratings_prompt_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ratings_prompt_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The controller is only built if the application is bootstrapped, the activity and
        // context exist and the fragment is still added; otherwise the view stays unwired.
        withViewModel { viewModel ->
            val context = this@RatingsPromptDialogFragment.context ?: return@withViewModel
            RatingsPromptDialogViewController(
                viewModel,
                RatingsPromptDialogViewHolder(view),
                { uri -> ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(uri)), null) },
                { dismiss() }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        FragmentNavigator.setDialogWidth(this, R.dimen.ratings_prompt_dialog_width)
    }

    override fun dismiss() {
        super.dismiss()
        withViewModel { viewModel ->
            viewModel.dismiss()
        }
    }

    /**
     * Cancelling via back or an outside touch does not go through dismiss(), so the view model is
     * notified here too.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        withViewModel { viewModel ->
            viewModel.dismiss()
        }
    }

    fun showPrompt(manager: FragmentManager?, ratingsPromptViewModel: RatingsPromptViewModel,
                   ratingsPromptDisplayPoint: DisplayPoint) {

        // Showing after state is saved would make the fragment transaction throw, so the prompt is
        // skipped silently and the view model is not told.
        if (manager?.isStateSaved == true) {
            return
        }
        if (manager != null) {
            this.show(manager, "RatingsPromptDialogFragment")
            // The display point is recorded only after show has been requested.
            ratingsPromptViewModel.showPrompt(ratingsPromptDisplayPoint)
        }
    }

    /**
     * Runs [block] with the activity-scoped view model, provided the application, the activity
     * and the fragment's attachment are all available.
     */
    private inline fun withViewModel(crossinline block: (RatingsPromptViewModel) -> Unit) {
        val application = context?.applicationContext as? SoundsApplication
        application?.whenBootstrapped { soundsContext ->
            val activity = activity ?: return@whenBootstrapped
            // Scoping to the activity's store gives every caller in the same activity one shared
            // instance, created by the bootstrapped view factory.
            val viewModel: RatingsPromptViewModel by ViewModelLazy(
                RatingsPromptViewModel::class,
                { activity.viewModelStore },
                { soundsContext.viewFactory }
            )
            // The block runs only if the fragment is still attached when this callback fires.
            if (isAdded) {
                block(viewModel)
            }
        }
    }
}
