/*
 * Hosts a station schedule screen: it inflates the layout, installs the toolbar and, once the
 * application has bootstrapped, builds the schedule view model, a date picker presenter and a
 * ScheduleViewController that share that model. Messages arriving through receiveMessage are
 * passed to a MessageQueue, which is flushed after the controller is built and reset when the view
 * is destroyed. Outgoing messages go through a MessageMarshal whose handlers are registered once
 * per fragment instance. Most of them forward to the parent handler, and one records a click
 * through the controller.
 */
package app.sounds.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.arguments.ScheduleArguments
import app.common2.Logger2
import app.container4.ScheduleModuleViewModel
import app.containerpage.DatePickerPresenter
import app.containerpage.ScheduleViewController
import app.impressions.ImpressionContainer
import app.impressions.ImpressionsBinder
import app.impressions.ImpressionsViewModel
import app.message.core.Message
import app.message.core.MessageHandler
import app.message.core.MessageMarshal
import app.message.core.MessageQueue
import app.message.core.MessageReceiver
import app.messages.NavigateUpMessage
import app.messages.PlayOrPauseItemMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage as SendQuickPlayOrPauseStatForPlayableItem
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage as ShowEpisodeDetailFromMetadataAndSendStat
import app.playqueue.items.ModuleVisibilityResolver
import app.ui.binding.ToolbarPanelBinding
import app.ui.stationschedule.StationPageViewImpl
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page

class ScheduleFragment : Fragment(), MessageReceiver {

    /**
     * Stays null until both bootstrap callbacks have run, so every use is null-safe and falls back
     * when the controller is absent.
     */
    private var moduleController: ScheduleViewController? = null

    /**
     * Not built here: a lambda that creates it is handed to the controller, which decides when to
     * call it. It is stopped in onDestroyView.
     */
    private var impressionTracker: ImpressionsBinder? = null

    /**
     * Assigned in onViewCreated. Any access before then throws.
     */
    private lateinit var binding: ToolbarPanelBinding

    private val messageBus = MessageMarshal(this@ScheduleFragment)

    private val messageRouter = MessageQueue(this@ScheduleFragment)

    /**
     * Kept on the fragment rather than the view, so a recreated view does not register the same
     * message classes again, which bindHandler would reject by throwing.
     */
    private var handlersBound = false

    private fun createImpressionTracker(impressionsViewModel: ImpressionsViewModel, scheduleVM: ScheduleModuleViewModel) {
        impressionTracker = ImpressionsBinder(
            lifecycleScope,
            impressionsViewModel,
            object : ImpressionContainer {
                // Reads binding at call time, so the tracker always sees the recycler view of the
                // latest view.
                override fun getRecyclerView(): RecyclerView =
                    binding.sectionTwo.recyclerView
            },
            ModuleVisibilityResolver { scheduleVM.scheduleModuleList.currentModules() }
        )
    }

    private fun setupToolbar(toolbar: Toolbar) {
        (activity as? AppCompatActivity)?.apply {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayShowTitleEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    // Registers a handler for one message class; a class may only have one handler.
    private inline fun <reified T : Message> MessageMarshal.bindHandler(noinline handler: (T) -> Unit) {
        val messageClass = T::class
        if (handlers.containsKey(messageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + messageClass.simpleName
            )
        }
        // Builds a new map and assigns it, so handlers is replaced as a whole and never mutated in
        // place.
        val updatedHandlers = handlers.toMutableMap()
        updatedHandlers[messageClass] = { message: Message ->
            if (message is T) {
                handler(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + messageClass
                )
            }
        }
        handlers = updatedHandlers.toMap()
    }

    /**
     * Incoming messages are never handled directly. They always pass through the queue so they can
     * wait for flush.
     */
    override fun receiveMessage(message: Message) = messageRouter.sendMessage(message)

    override val messageHandler: MessageHandler get() = messageBus

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedule, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The queue is reset first, so messages received after the view is gone are not delivered
        // to the detached controller.
        messageRouter.reset()

        moduleController?.detach()

        impressionTracker?.stopImpressions()
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Delegates the home item to the controller. Before the controller exists, false leaves
        // the item to default handling.
        moduleController?.let { controller ->
            return controller.handleHomeItem(item)
        }
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // With a controller, state is rebuilt from its view model, including the selected date
        // entry. Without one, for example on a save before bootstrap finishes, the incoming
        // arguments are copied through unchanged.
        when (val controller = moduleController) {
            null -> ScheduleArguments().copyArguments(outState, arguments)
            else -> controller.run {
                ScheduleArguments().putScheduleArguments(
                    outState,
                    viewModel.metadataForCurrentLiveItem,
                    viewModel.journeyOrigin,
                    viewModel.datePickerViewModel.selectedEntry
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val childViews = ToolbarPanelBinding.bind(view)
        binding = childViews
        val stationPageView = StationPageViewImpl(binding)

        val toolbar = childViews.toolbar
        setupToolbar(toolbar)

        (this@ScheduleFragment.context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val scheduleViewModel: ScheduleModuleViewModel by viewModels { soundsContext.viewFactory }
            if (isAdded) {
                val scheduleVM = scheduleViewModel
                // Arguments are applied first, and saved state is also passed, so the view model
                // is populated before the presenter and controller read stationId and the date
                // picker model.
                ScheduleArguments().populateScheduleViewModel(scheduleVM, arguments, savedInstanceState)

                (this@ScheduleFragment.context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                    val impressionsViewModel: ImpressionsViewModel by viewModels { soundsContext.viewFactory }
                    if (isAdded) {
                        val impressionsVM = impressionsViewModel
                        val datePickerPresenter = DatePickerPresenter(
                            stationPageView.datePicker,
                            scheduleVM.datePickerViewModel,
                            scheduleVM.stationId
                        )
                        moduleController = ScheduleViewController(
                            stationPageView,
                            messageBus,
                            datePickerPresenter,
                            scheduleVM,
                            { createImpressionTracker(impressionsVM, scheduleVM) }
                        )

                        // The page view stat is sent only after the controller exists, once per
                        // completed bootstrap.
                        scheduleVM.sendPageView(Page(PageType.SCHEDULES))

                        // Flushing last means queued messages are delivered only after the
                        // controller and presenter are in place.
                        messageRouter.flush()
                    }
                }
            }
        }
        // The message bus outlives the view, so its handlers are registered only once.
        if (handlersBound) return
        handlersBound = true
        messageBus.createBinding().run {
            // Each forwarding handler uses a safe call, so a message is dropped when
            // parentHandlerProvider returns null.
            marshal.bindHandler<ShowEpisodeDetailFromMetadataAndSendStat> { message ->
                parentHandlerProvider()?.handleMessage(message)
            }
            marshal.bindHandler<PlayOrPauseItemMessage> { message ->
                parentHandlerProvider()?.handleMessage(message)
            }
            marshal.bindHandler<SendQuickPlayOrPauseStatForPlayableItem> { message ->
                parentHandlerProvider()?.handleMessage(message)
            }
            marshal.bindHandler<NavigateUpMessage> { message ->
                parentHandlerProvider()?.handleMessage(message)
            }
        }
        // Registered directly on messageBus, outside the binding. It records the click only when
        // the controller already exists and otherwise does nothing.
        messageBus.bindHandler<SendDetailClickedExperimentStatMessage> {
            moduleController?.recordClick(
                Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                it.journeyOrigin,
                it.programmeContext
            )
        }
    }
}
