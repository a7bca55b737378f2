/*
 * Hosts a debug screen: it inflates the debug layout and, once the application has bootstrapped,
 * wires a DebugView to a DebugViewModel through a DebugViewController. A MessageMarshal tied to
 * this fragment sends several message types up to the parent fragment and handles
 * ShowDebugRatingsPromptMessage here. That handler may open the ratings prompt dialog. The
 * receiver and forwarding are set up in onViewCreated, so they depend on the view existing.
 */
package com.quarator.sounds.debugandtest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.message.ShowSnackbarMessage
import app.messages.NavigateBackMessage
import app.messages.ShowDebugRatingsPromptMessage
import app.messages.ShowToastMessage
import app.messages.TextMessage
import com.quarator.sounds.domain.messages.DarkModeStatusMessage
import com.quarator.sounds.domain.messages.LightModeStatusMessage
import app.statusmessage.ShowStatusMessage
import com.quarator.sounds.ui.fragment.ratingsprompt.RatingsPromptDialogFragment
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import ratings.DisplayPoint
import ratings.RatingsPromptViewModel
import com.quarator.sounds.util.DeviceUtils
import com.quarator.sounds.util.FragmentNavigator

class DebugFragment : Fragment() {

    private var cachedViews: HashMap<*, *>? = null
    /**
     * Built once per fragment instance at construction, so it outlives each view and serves both
     * the controller and the message receiver set up below.
     */
    private val messageMarshal = MessageMarshal(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.debug_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val debugView = DebugView(view)

        // If the application context is not a SoundsApplication, the safe cast yields null and no
        // controller is created.
        val soundsApplication = (context?.applicationContext as? SoundsApplication)
        soundsApplication?.let {
            it.whenBootstrapped { context ->
                if (isAdded) {
                    val debugViewModel: DebugViewModel by viewModels { context.viewFactory }
                    // The controller is not stored here, and the device's current dark-mode state
                    // is read once at this point.
                    DebugViewController(
                        debugViewModel,
                        debugView,
                        DeviceUtils.isDarkMode(view.resources),
                        messageMarshal,
                    )
                }
            }
        }

        // These message types are handled by the parent fragment
        with(messageMarshal.fragmentMessageForwarder) {
            setForwardingToParentFor<TextMessage>()
            setForwardingToParentFor<ShowToastMessage>()
            setForwardingToParentFor<LightModeStatusMessage>()
            setForwardingToParentFor<DarkModeStatusMessage>()
            setForwardingToParentFor<ShowSnackbarMessage>()
            setForwardingToParentFor<ShowStatusMessage>()
            setForwardingToParentFor<NavigateBackMessage>()
        }

        // Each message starts its own bootstrap callback, so bootstrapping finishes before the
        // prompt check runs.
        messageMarshal.setMessageReceiver<ShowDebugRatingsPromptMessage> {
            (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { context ->
                val ratingsPromptViewModel: RatingsPromptViewModel by viewModels { context.viewFactory }
                val shouldDisplayRatingsPrompt =
                    isAdded && ratingsPromptViewModel.shouldShowPrompt(DisplayPoint.DEBUG)
                if (shouldDisplayRatingsPrompt) {
                    val ratingsPromptDialogFragment = RatingsPromptDialogFragment()
                    // The dialog goes on the parent's fragment manager under a fixed tag.
                    FragmentNavigator.showFragment(
                        ratingsPromptDialogFragment,
                        parentFragmentManager,
                        "RatingsPromptDialogFragment",
                    )
                }
            }
        }
    }

    fun clearCachedViews() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, and if cachedViews is still null nothing happens.
        clearCachedViews()
    }
}
