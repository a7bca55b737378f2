/*
 * Shows the more-options dialog for an episode. It inflates a layout that holds a Compose view.
 * Once the application reports it is bootstrapped, it builds a view model factory from the
 * fragment arguments and gets the EpisodeDetailViewModel owned by the parent fragment. It keeps
 * that view model in a field so onDismiss can pass it to MoreOptionsViewHelper.clearViewModel.
 * Drawing the menu and the dismiss callback are left to MoreOptionsViewHelper.showContent.
 */
package episodedetail.dialog.moreoptions

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.episodedetail.EpisodeDetailViewModel
import com.quarator.sounds.SoundsApplication
import episodedetail.EpisodeDetailNavMapper

class MoreOptionsDialogFragment : DialogFragment() {
    companion object {}

    /**
     * Stays null until the bootstrap callback in onViewCreated runs. If the dialog closes before
     * then, onDismiss skips the cleanup call.
     */
    private var episodeDetailViewModel: EpisodeDetailViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return MoreOptionsViewHelper.inflateView(inflater, container)
    }

    override fun onDismiss(dialog: DialogInterface) {
        episodeDetailViewModel?.let {
            MoreOptionsViewHelper.clearViewModel(it)
        }
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity().application as SoundsApplication).whenBootstrapped {
            // Both values are read from this dialog's own arguments, so whoever shows the dialog
            // must supply them.
            val entryPoint = EpisodeDetailNavMapper.toEntryPoint(arguments)
            val entryPointStats = EpisodeDetailNavMapper.requireEpisodeStatsData(arguments)
            val factory = it.episodeRepository.createViewModelFactory(entryPoint, entryPointStats)
            // The view model is shared with the parent fragment
            val viewModel by viewModels<EpisodeDetailViewModel>(
                ownerProducer = { requireParentFragment() },
                factoryProducer = { factory }
            )
            // Reading the viewModels delegate here forces the lazy lookup, so the instance is
            // resolved now and can be cleared on dismiss.
            episodeDetailViewModel = viewModel
            // The dismiss lambda lets the Compose menu close this dialog, either after an action
            // or when the episode state is not Loaded.
            MoreOptionsViewHelper.showContent(viewModel, view, this@MoreOptionsDialogFragment) { dismiss() }
        }
    }
}
