package app.sleeptimer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.common2.LayoutConfig
import app.container4.FullPlayerViewModel
import app.ui.colors.SoundsTheme
import com.quarator.sounds.SoundsApplication
import sleeptimer.view.SleepTimerView

/**
 * Dialog listing the sleep timer options. Choices go to the player's view model, which belongs to
 * the activity, so the timer outlives this dialog.
 */
class SleepTimerOptionsFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = context?.applicationContext as? SoundsApplication
        // The callback may run after the fragment has been detached, so nothing is built then.
        application?.whenBootstrapped { soundsContext ->
            if (isAdded) {
                val playerViewModel by activityViewModels<FullPlayerViewModel> { soundsContext.viewFactory }
                val sleepTimerViewModel by viewModels<SleepTimerViewModel> { soundsContext.viewFactory }
                val actions = SleepTimerActions(playerViewModel) { dismiss() }
                val layoutConfig = LayoutConfig(resources)
                (view as ComposeView).setContent {
                    SoundsTheme {
                        SleepTimerView(sleepTimerViewModel, actions, layoutConfig)
                    }
                }
            }
        }
    }
}
