package com.quarator.sounds.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import app.flags.ui.DismissMessage
import app.messages.PlayOrPauseItemMessage as DownloadsMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.messages.SendDetailClickedExperimentStatMessage as MoreDetailsMessage
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.ui.fragment.fragmentarguments.ScheduleFragmentArguments
import app.message.core.MessageQueue as FragmentMessageDispatcher
import app.message.core.Message
import app.message.core.MessageHandler
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.message.core.MessageReceiver
import com.quarator.sounds.ui.view.schedule.ScheduleView
import com.quarator.sounds.ui.viewcontroller.ScheduleViewController
import com.quarator.sounds.ui.viewmodel.ScheduleViewModel

/**
 * Hosts the schedule screen. Messages arrive through the marshal and are dispatched only while a
 * view controller is set up. Back, downloads, forwarded and dismiss messages go to the parent.
 */
class ScheduleFragment : Fragment(), MessageReceiver {

    private val messageMarshal = MessageMarshal(this)

    private var messageForwarder = FragmentMessageDispatcher(this)
    private var viewController: ScheduleViewController? = null

    override fun handleMessage(message: Message) {
        messageForwarder.dispatch(message)
    }

    override val messages: MessageHandler = messageMarshal

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_schedule, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dispatching stops before the controller stops, so no message is dispatched to a stopped
        // controller.
        messageForwarder.stop()
        viewController?.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning false when there is no controller leaves the item to the default menu
        // handling.
        return viewController?.onOptionsItemSelected(item) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without a view controller there is no view model yet, so the
        // arguments are carried over instead
        viewController?.let { viewController ->
            ScheduleFragmentArguments().saveState(
                bundle = outState,
                brandId = viewController.getViewModel().brandId,
                brandTitle = viewController.getViewModel().brandTitle,
                trackingId = viewController.getViewModel().tracking.id
            )
        } ?: run { ScheduleFragmentArguments().copyArguments(outState, arguments) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scheduleView = ScheduleView(view)
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val scheduleViewModel: ScheduleViewModel by viewModels(
                ownerProducer = { this },
                factoryProducer = { soundsContext.viewFactory }
            )

            // Setup is skipped if the fragment is no longer attached when the callback runs. The
            // view controller then stays null and the dispatcher is never started.
            if (isAdded) {
                // Restore the view model's state from the arguments and the saved state
                ScheduleFragmentArguments().restoreState(scheduleViewModel, arguments, savedInstanceState)

                viewController =
                    ScheduleViewController(
                        scheduleView = scheduleView,
                        messageMarshal = messageMarshal,
                        viewModel = scheduleViewModel,
                        toolbarConfigLayoutCallback = { toolbar ->
                            (activity as? AppCompatActivity)?.apply {
                                // The toolbar from the layout becomes the activity's action bar,
                                // with the up arrow and title shown.
                                setSupportActionBar(toolbar)
                                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                supportActionBar?.setDisplayShowTitleEnabled(true)
                            }
                        }
                    )

                // Tags the view model's page as the schedules page for stats.
                scheduleViewModel.updatePage(Page(PageType.SCHEDULES))

                // Start dispatching messages now that the view controller exists
                messageForwarder.start()
            }
        }

        // These message types are passed up to the parent rather than handled by this fragment.
        messageMarshal.forwarder.apply {
            setForwardingToParentFor<ShowEpisodeDetailFromMetadataAndSendStatMessage>()
            setForwardingToParentFor<DownloadsMessage>()
            setForwardingToParentFor<ShowDownloadsAsAccessedFromOfflinePageMessage>()
            setForwardingToParentFor<DismissMessage>()
        }

        // More-details messages are handled here by sending a click stat
        val openMoreDetails: (MoreDetailsMessage) -> Unit = { message ->
            viewController?.sendClick(
                Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                message.itemId,
                message.position
            )
        }
        // Clicks that arrive while no view controller exists are dropped, because the receiver
        // calls it null-safely.
        messageMarshal.setMessageReceiver(openMoreDetails)
    }
}
