package app.trackoptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.common2.runAfterLayout
import app.episodedetail.TrackOptionsViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class TrackOptionsSheet : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return TrackOptionsDelegate.createView(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Waits for layout so the view has a parent, which BottomSheetBehavior.from needs to find
        // the behavior.
        view.runAfterLayout {
            val parent = view.parent as View
            BottomSheetBehavior.from(parent).setState(3)
        }
        val viewModel: TrackOptionsViewModel by viewModels()
        // requireArguments throws if the sheet was shown without arguments; the callback lets the
        // shared delegate close it.
        TrackOptionsDelegate.bind(viewModel, view, requireArguments(), this) { dismiss() }
    }

    companion object
}
