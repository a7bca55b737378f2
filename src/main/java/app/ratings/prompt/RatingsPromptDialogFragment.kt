/*
 * Shows a ratings prompt as a title-less, styled dialog and wires its view to an activity-scoped
 * view model once the application has finished bootstrapping. A caller uses showPrompt to attach
 * the dialog and tell the view model which display point triggered it. The view controller built
 * in onViewCreated gets two callbacks: one that opens a URI and one that dismisses the dialog.
 * Both dismiss and onCancel forward the close to the view model's dismiss.
 */
package app.ratings.prompt

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.common2.setWidth
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.ui.view.ratingsprompt.RatingsPromptDialogViewHolder
import com.quarator.sounds.ui.viewcontroller.ratingsprompt.RatingsPromptDialogViewController
import ratings.DisplayPoint
import ratings.RatingsPromptViewModel

class RatingsPromptDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "RatingsPromptDialogFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if called before the dialog is created, which is why it runs
        // here rather than in a later callback.
        setStyle(STYLE_NO_TITLE, R.style.ratings_prompt_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.ratings_prompt_dialog_layout,
            container,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        // Applying the dimension in onResume runs once the dialog window exists, and again on
        // every resume.
        setWidth(R.dimen.ratings_prompt_width)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appContext = context?.applicationContext as? SoundsApplication
        // The view model factory comes from the bootstrapped context, so wiring waits for it; if
        // the application is not a SoundsApplication, nothing is wired.
        appContext?.whenBootstrapped { soundsContext ->
            val fragmentActivity = activity ?: return@whenBootstrapped
            // The delegate is lazy, so the isAdded check below runs before the view model is first
            // read on the next use.
            val lazyViewModel: RatingsPromptViewModel by fragmentActivity.viewModels<RatingsPromptViewModel> {
                soundsContext.viewFactory
            }
            if (!isAdded) {
                return@whenBootstrapped
            }
            val ratingsPromptViewModel = lazyViewModel
            val safeContext = context ?: return@whenBootstrapped

            // The first callback opens the URI as an ACTION_VIEW intent from the captured context;
            // the second goes through the dismiss override, so the view model hears about it.
            RatingsPromptDialogViewController(
                ratingsPromptViewModel,
                RatingsPromptDialogViewHolder(view),
                { uri: String ->
                    ContextCompat.startActivity(safeContext, Intent(Intent.ACTION_VIEW, Uri.parse(uri)), null)
                },
                { dismiss() }
            )
        }
    }

    /**
     * Reports the same event as onCancel, so both ways of closing the prompt reach the view
     * model's dismiss.
     */
    override fun dismiss() {
        super.dismiss()
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val fragmentActivity = activity ?: return@whenBootstrapped
            val ratingsPromptViewModel: RatingsPromptViewModel by fragmentActivity.viewModels<RatingsPromptViewModel> {
                soundsContext.viewFactory
            }
            if (!isAdded) {
                return@whenBootstrapped
            }
            ratingsPromptViewModel.dismiss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val fragmentActivity = activity ?: return@whenBootstrapped
            val ratingsPromptViewModel: RatingsPromptViewModel by fragmentActivity.viewModels<RatingsPromptViewModel> {
                soundsContext.viewFactory
            }
            if (!isAdded) {
                return@whenBootstrapped
            }
            ratingsPromptViewModel.dismiss()
        }
    }

    fun showPrompt(
        fragmentManager: FragmentManager?,
        ratingsPromptViewModel: RatingsPromptViewModel,
        ratingsPromptDisplayPoint: DisplayPoint
    ) {
        // A null manager, or one whose state is already saved, ends the call silently, and the
        // view model is not told.
        val fm = fragmentManager ?: return
        if (fm.isStateSaved) {
            return
        }
        show(fm, TAG)
        // The display point is reported only after show has been requested.
        ratingsPromptViewModel.showPrompt(ratingsPromptDisplayPoint)
    }
}
