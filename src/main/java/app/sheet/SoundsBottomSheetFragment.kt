/*
 * A bottom-sheet dialog that shows an interrupted-download view, expands itself fully once laid
 * out, and binds that view to an episode detail view model owned by its parent fragment. Binding
 * waits until the application has bootstrapped, then builds the view model factory from the query
 * derived from the fragment arguments. The bound view's close callback dismisses the sheet.
 */
package app.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.common2.runAfterLayout
import app.episodedetail.EpisodeDetailViewModel
import com.quarator.sounds.SoundsApplication
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import episodedetail.EpisodeDetailNavMapper

class SoundsBottomSheetFragment: BottomSheetDialogFragment() {
    companion object SheetCompanion

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return InterruptedDownloadView.createView(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is deferred until layout so the view is attached to the dialog's sheet container.
        // That container, the view's parent, carries the BottomSheetBehavior, and
        // BottomSheetBehavior.from throws if it has none.
        view.runAfterLayout {
            val parent: View = view.parent as View
            BottomSheetBehavior.from(parent).state = BottomSheetBehavior.STATE_EXPANDED
        }

        val application = requireActivity().application
        (application as SoundsApplication).whenBootstrapped {
            val loadingQuery = EpisodeDetailNavMapper.toEntryPoint(arguments)

            val factory = it.episodeRepository.createViewModelFactory(loadingQuery, null)
            // The view model is shared with the parent fragment
            val viewModel: EpisodeDetailViewModel by viewModels(
                ownerProducer = { requireParentFragment() },
                factoryProducer = { factory }
            )

            // The bound view calls this lambda when the sheet should close.
            InterruptedDownloadView.bindContent(viewModel, view, this ) {
                dismiss()
            }
        }
    }
}
