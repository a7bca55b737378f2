/*
 * Shows the sorting options panel as a bottom sheet that expands after layout. ViewModelBinder
 * builds a SortingOptionsController for the panel, and this fragment keeps it in a field.
 */
package player.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.containerpage.SortingOptionsController
import app.ui.binding.RecyclerPanelBinding
import com.quarator.sounds.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.common2.runAfterLayout

class ControllerBottomSheet: BottomSheetDialogFragment() {

    companion object

    private var controller: SortingOptionsController? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.m_player_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.runAfterLayout {
            // State 3 is BottomSheetBehavior.STATE_EXPANDED. The behavior is looked up on the
            // parent of the inflated view, after layout has run.
            BottomSheetBehavior.from(view.parent as View).setState(3)
        }

        ViewModelBinder.bind(this, RecyclerPanelBinding.bind(view)) {
            // Stays null if the binder never invokes this callback.
            controller = it
        }
    }
}
