/*
 * Dialog form of the sorting options panel. It inflates the same layout as ControllerBottomSheet
 * but has no sheet behavior, and it keeps the SortingOptionsController that ViewModelBinder
 * delivers.
 */
package player.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.containerpage.SortingOptionsController
import app.ui.binding.RecyclerPanelBinding
import com.quarator.sounds.R

class ControllerFragment: DialogFragment() {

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

        ViewModelBinder.bind(this, RecyclerPanelBinding.bind(view)) {
            // Holding the controller in a field keeps it referenced for the fragment's life. It
            // stays null when there is no parent fragment.
            controller = it
        }
    }
}
