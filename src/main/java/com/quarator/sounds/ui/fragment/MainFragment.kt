/*
 * Sets up the app's main screen and starts the app's bootstrap process. When the view is created,
 * it first registers a handler for ShowAppContentMessage on the fragment's MessageMarshal. It then
 * builds a BootstrapViewModel from the application's bootstrapper and wraps the bound layout in a
 * chain of view and controller objects. Two controllers are added as lifecycle observers, a
 * listener is set on the view model, and only then does bootstrap begin. onDestroyView undoes the
 * listener and both observers.
 */
package com.quarator.sounds.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.quarator.sounds.BootstrapListener
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.messaging.messages.ShowAppContentMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.containerpage.AppContentViewController
import app.containerpage.AppKilledViewController
import app.sounds.ui.replaceFragment
import app.ui.ErrorStateView
import app.ui.LogoSplashScreen
import app.ui.StoreLinksController
import app.ui.VisibilityToggle
import app.ui.binding.ThreeSlotBinding
import com.quarator.sounds.ui.viewcontroller.AppStatusViewController
import com.quarator.sounds.ui.viewcontroller.BootstrapViewController
import com.quarator.sounds.ui.viewmodel.BootstrapViewModel
import app.viewmodel.ViewModelFactory
import com.quarator.sounds.util.Logger

class MainFragment : Fragment() {
    /**
     * Created along with the fragment, so this one instance outlives view recreation. Its
     * receivers map is filled in registerMessages, and the same instance is handed to
     * AppStatusViewController.
     */
    private val messageMarshal: MessageMarshal = MessageMarshal(this)

    /**
     * Assigned only in onViewCreated, and onDestroyView reads it and both controllers without
     * checks. That relies on onViewCreated having run first.
     */
    private lateinit var viewModel: BootstrapViewModel
    private lateinit var bootstrapViewController: BootstrapViewController
    private lateinit var appStatusViewController: AppStatusViewController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the listener drops the view model's reference to the BootstrapListener, which
        // holds bootstrapViewController.
        viewModel.setListener(null)
        lifecycle.removeObserver(appStatusViewController)
        lifecycle.removeObserver(bootstrapViewController)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerMessages()

        // This is a plain cast, so it throws if the activity is null or its application context is
        // not a SoundsApplication.
        val application = activity?.applicationContext as SoundsApplication
        viewModel = BootstrapViewModel(application.bootstrapper)

        val binding = ThreeSlotBinding.bind(view)
        val views = ErrorStateView(binding)
        val containerView = StoreLinksController(binding.secondSlot)
        val containerViewController = AppKilledViewController(containerView)
        val statusView = VisibilityToggle(views.retryButton)
        val statusViewController = AppContentViewController(statusView)
        val rootView =
            LogoSplashScreen(binding)
        appStatusViewController =
            AppStatusViewController(lifecycle, messageMarshal, statusViewController, containerViewController, rootView)
        bootstrapViewController = BootstrapViewController(viewModel, views, appStatusViewController)

        // Both controllers are registered only after they are fully constructed, so neither
        // receives lifecycle events while half built.
        lifecycle.addObserver(appStatusViewController)
        lifecycle.addObserver(bootstrapViewController)

        // The provider is scoped to this fragment and only created while it is attached to an activity
        viewModel.setListener(BootstrapListener(bootstrapViewController) { viewModelFactory: ViewModelFactory ->
            if (activity == null) null else ViewModelProvider(this, viewModelFactory)
        })

        // Called last, so the listener and both observers are already in place for whatever the
        // bootstrap reports.
        viewModel.beginBootstrap()
    }

    private fun registerMessages() {
        // On ShowAppContentMessage, this puts a new AppContentFragment into R.id.layout_appcontent
        // under the tag "appContentFragment".
        val receiver = { _: ShowAppContentMessage ->
            replaceFragment(
                R.id.layout_appcontent,
                "appContentFragment",
                AppContentFragment()
            )
        }
        val messageClass = ShowAppContentMessage::class
        // A second receiver for the same class throws instead of silently replacing the first.
        if (messageMarshal.messageReceivers.containsKey(messageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + messageClass.simpleName
            )
        }
        // The map is copied, extended, and then stored back as a new read-only map, so the
        // marshal's current map is never mutated in place.
        val receivers = messageMarshal.messageReceivers.toMutableMap()
        // The entry is keyed by class, but any other Message passed in is logged and ignored
        // rather than cast.
        receivers[messageClass] = { message: Message ->
            if (message is ShowAppContentMessage) {
                receiver(message)
            } else {
                Logger.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                )
            }
        }
        messageMarshal.messageReceivers = receivers.toMap()
    }
}
