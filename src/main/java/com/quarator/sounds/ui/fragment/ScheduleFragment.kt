/*
 * Shows a station schedule page and routes UI messages for it. Messages reaching the fragment go
 * into a queue, which is flushed only once the app has bootstrapped and a ScheduleViewController
 * has been built around the view and its view model. The marshal sends four message types up to
 * the parent and turns detail-click messages into click stats. On save, state is written from the
 * live view model, or the original arguments are copied if the controller does not exist yet.
 */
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
import app.messages.PlayOrPauseItemMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.arguments.ScheduleArguments
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import app.message.core.MessageQueue as FragmentMessageDispatcher
import app.message.core.Message
import app.message.core.MessageHandler
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.message.core.MessageReceiver
import app.ui.binding.ToolbarPanelBinding
import app.ui.stationschedule.StationPageViewImpl
import com.quarator.sounds.ui.viewcontroller.ScheduleViewController
import app.container4.ScheduleModuleViewModel

class ScheduleFragment : Fragment(), MessageReceiver {

    /**
     * One object serves two roles: it is exposed as the message handler, and onViewCreated gives
     * it forwarding rules and a receiver.
     */
    private val messageMarshal = MessageMarshal(this)

    /**
     * Messages wait here until flush is called after the controller is built, so messages arriving
     * before bootstrap are not lost.
     */
    private var messageForwarder = FragmentMessageDispatcher(this)
    /**
     * Stays null until the bootstrap callback runs with the fragment added; every use below goes
     * through a null-safe call.
     */
    private var viewController: ScheduleViewController? = null

    override fun receiveMessage(message: Message) {
        messageForwarder.sendMessage(message)
    }

    override val messageHandler: MessageHandler = messageMarshal

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_schedule, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The queue is reset before the controller is stopped, so its state follows the view's
        // lifetime rather than the fragment's.
        messageForwarder.reset()
        viewController?.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns false while no controller exists, leaving the item to default menu handling.
        return viewController?.onOptionsItemSelected(item) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without a view controller there is no view model yet, so the
        // arguments are carried over instead
        viewController?.let { viewController ->
            ScheduleArguments().putScheduleArguments(
                bundle = outState,
                playableMetadata = viewController.getViewModel().metadataForCurrentLiveItem,
                journeyOrigin = viewController.getViewModel().journeyOrigin,
                selectedDatePickerEntry = viewController.getViewModel().datePickerViewModel.selectedEntry
            )
        } ?: run { ScheduleArguments().copyArguments(outState, arguments) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built at once from the inflated layout, before bootstrap, so the controller later wraps
        // this same view.
        val scheduleView = StationPageViewImpl(ToolbarPanelBinding.bind(view))
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val scheduleViewModel: ScheduleModuleViewModel by viewModels(
                ownerProducer = { this },
                factoryProducer = { soundsContext.viewFactory }
            )

            // The bootstrap callback can run later, after the fragment has left its activity; the
            // controller is then not built and the queue is not flushed.
            if (isAdded) {
                // Restore the view model's state from the arguments and the saved state
                ScheduleArguments().populateScheduleViewModel(scheduleViewModel, arguments, savedInstanceState)

                viewController =
                    ScheduleViewController(
                        view = scheduleView,
                        messageMarshal = messageMarshal,
                        viewModel = scheduleViewModel,
                        toolbarSettingCallback = { toolbar ->
                            (activity as? AppCompatActivity)?.apply {
                                setSupportActionBar(toolbar)
                                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                supportActionBar?.setDisplayShowTitleEnabled(true)
                            }
                        }
                    )

                // Sent once per view creation, only after the controller exists.
                scheduleViewModel.sendPageView(Page(PageType.SCHEDULES))

                // Start dispatching messages now that the view controller exists
                messageForwarder.flush()
            }
        }

        // These rules are set synchronously, so they already apply before bootstrap finishes.
        messageMarshal.forwarder.apply {
            setForwardingToParentFor<ShowEpisodeDetailFromMetadataAndSendStatMessage>()
            setForwardingToParentFor<PlayOrPauseItemMessage>()
            setForwardingToParentFor<ShowDownloadsAsAccessedFromOfflinePageMessage>()
            setForwardingToParentFor<DismissMessage>()
        }

        // More-details messages are handled here by sending a click stat
        val openMoreDetails: (SendDetailClickedExperimentStatMessage) -> Unit = { message ->
            viewController?.sendClick(
                Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                message.journeyOrigin,
                message.programmeContext
            )
        }
        // The lambda reads viewController when a message arrives, so a message handled before the
        // controller exists sends no click.
        messageMarshal.setMessageReceiver(openMoreDetails)
    }
}
