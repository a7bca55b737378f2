/*
 * Shows the speed choices in a dialog whose view starts as an empty ComposeView. The view is
 * filled only after the application finishes bootstrapping. At that point a controller is built
 * from the dialog's own options view model and the activity's player view model. The list's
 * selection and close events go to that controller, and the controller's dismiss callback closes
 * the dialog.
 */
package playback.speed.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.common2.LayoutConfig
import app.container4.FullPlayerViewModel
import app.ui.colors.SoundsTheme
import app.ui.impactrail.OptionsList
import com.quarator.sounds.SoundsApplication

/**
 * Dialog listing the playback speeds. The chosen speed is set through the player's view model,
 * which belongs to the activity.
 */
class VariableSpeedPlaybackOptionsFragment : DialogFragment() {

    /**
     * The view starts empty because its content needs the bootstrapped context, which
     * onViewCreated waits for.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the application is not a SoundsApplication, the cast gives null and the dialog stays
        // empty.
        val application = context?.applicationContext as? SoundsApplication
        // The callback may run after the fragment has been detached, so nothing is built then.
        application?.whenBootstrapped { soundsContext ->
            if (isAdded) {
                // Scoped to the activity, so the speed set here reaches the same player view model
                // the activity uses. The options view model below belongs to this dialog alone.
                val playerViewModel by activityViewModels<FullPlayerViewModel> { soundsContext.viewFactory }
                val optionsViewModel by viewModels<VariableSpeedPlaybackOptionsViewModel> { soundsContext.viewFactory }
                val controller = PlaybackOptionsController(optionsViewModel, playerViewModel) { dismiss() }
                val layoutConfig = LayoutConfig(resources)
                (view as ComposeView).setContent {
                    SoundsTheme {
                        // Nothing is drawn until the options state has a value.
                        optionsViewModel.uiState.observeAsState().value?.let { state ->
                            Column(modifier = layoutConfig.layoutModifier) {
                                // The selected row's position goes to the controller, which sets
                                // the speed.
                                OptionsList(
                                    state,
                                    layoutConfig.deviceType,
                                    onSelected = { position -> controller.onSpeedSelected(position) },
                                    onClose = { controller.onCloseClick() }
                                )
                            }
                        }
                    }
                }
                // Called only on this attached path, after the content is set.
                controller.onShown()
            }
        }
    }
}
