/*
 * Shows the more-options menu for one episode in a bottom sheet. The sheet is forced open to its
 * expanded height once it has been laid out. Its content is filled only after the application has
 * bootstrapped, using the episode detail view model built from the fragment arguments. On dismiss,
 * the sheet hands that view model back to MoreOptionsViewHelper to be cleared.
 */
package episodedetail.dialog.moreoptions

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.common2.runAfterLayout
import app.episodedetail.EpisodeDetailViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quarator.sounds.SoundsApplication
import episodedetail.EpisodeDetailNavMapper

/**
 * The more-options menu as a bottom sheet, for compact screens; MoreOptionsDialogFragment is the
 * dialog used on wider ones.
 */
class MoreOptionsBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Stays null until the bootstrap callback has run, so a sheet dismissed before then clears
     * nothing.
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
        // The null check covers a dismiss that happens before bootstrap completed.
        episodeDetailViewModel?.let {
            MoreOptionsViewHelper.clearViewModel(it)
        }
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Waits for layout so the sheet's parent view is attached before forcing the expanded
        // state.
        view.runAfterLayout {
            BottomSheetBehavior.from(view.parent as View).state = BottomSheetBehavior.STATE_EXPANDED
        }

        (requireActivity().application as SoundsApplication).whenBootstrapped {
            // The entry point and the stats data are both read from this fragment's own arguments
            // and feed the view model factory.
            val entryPoint = EpisodeDetailNavMapper.toEntryPoint(arguments)
            val entryPointStats = EpisodeDetailNavMapper.requireEpisodeStatsData(arguments)
            val factory = it.episodeRepository.createViewModelFactory(entryPoint, entryPointStats)
            // The view model is shared with the parent fragment
            val viewModel by viewModels<EpisodeDetailViewModel>(
                ownerProducer = { requireParentFragment() },
                factoryProducer = { factory }
            )
            episodeDetailViewModel = viewModel
            // Passing dismiss() as the callback lets the shared helper close this sheet after an
            // option is chosen.
            MoreOptionsViewHelper.showContent(viewModel, view, this@MoreOptionsBottomSheetFragment) { dismiss() }
        }
    }
}
