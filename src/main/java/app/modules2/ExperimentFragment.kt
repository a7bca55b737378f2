/*
 * Sets up a module list page for the music experiment once the application has bootstrapped, using
 * an activity-scoped view model, a presenter over the list and an impressions binder. Messages
 * raised from the list go through one message marshal. Some are passed unchanged to the parent
 * handler, and others first report a click, scroll or retry through the presenter. Setup finishes
 * inside the bootstrap callback, so both presenter fields may still be null when messages arrive,
 * and every use of them goes through a safe call.
 */
package app.modules2

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.home.modules.ModuleContainerView
import app.impressions.ImpressionsBinder
import app.impressions.ImpressionsViewModel
import app.impressions.RecyclerViewImpressionContainer
import app.message.core.MessageMarshal
import app.messages.TabReselectedMessage
import app.messages.OpenModuleMessage
import app.messages.PlayOrPauseContainerMessage
import app.messages.PlayOrPauseItemMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.SendQuickPlayOrPauseStatForContainerItemMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage as SendQuickPlayOrPauseStatForPlayableItem
import app.messages.SendSelectFromDialStatMessage as SendSelectFromDialStat
import app.messages.ShowCategoryIndexPageMessage as ShowCategoryIndexPage
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage as ShowDownloadsAsAccessedFromOfflinePage
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage as ShowEpisodeDetailFromMetadataAndSendStat
import app.playqueue.items.ModuleVisibilityResolver
import app.sounds.ui.findMessageHandler
import app.renmeto.toClick
import app.renmeto.toContainerContext
import app.ui.binding.RecyclerRefreshBinding
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.rms.experiment.ExperimentScope
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page

class ExperimentFragment : Fragment(R.layout.fragment_episodes) {

    /**
     * Created only inside the bootstrap callback, and only while the fragment is still added; it
     * stays null until then.
     */
    private var tracker: ModuleListPresenter? = null

    /**
     * Set in the nested bootstrap callback and null before that, so stopImpressions is skipped if
     * the view is destroyed first.
     */
    private var presenter: ImpressionsBinder? = null

    /**
     * Passed to the presenter as its message handler, so messages the presenter raises come back
     * to the handlers registered below.
     */
    private val messageBus = MessageMarshal(this)

    private fun registerMessageHandlers() {
        // These messages are passed on unchanged to the parent handler of the binding
        with(messageBus.createBinding()) {
            handle<PlayOrPauseItemMessage> {
                getParentMessageHandler()?.handleMessage(it)
            }

            handle<PlayOrPauseContainerMessage> {
                getParentMessageHandler()?.handleMessage(it)
            }

            handle<SendQuickPlayOrPauseStatForPlayableItem> {
                getParentMessageHandler()?.handleMessage(it)
            }

            handle<SendQuickPlayOrPauseStatForContainerItemMessage> {
                getParentMessageHandler()?.handleMessage(it)
            }

            handle<SendSelectFromDialStat> {
                getParentMessageHandler()?.handleMessage(it)
            }

            handle<ShowEpisodeDetailFromMetadataAndSendStat> {
                getParentMessageHandler()?.handleMessage(it)
            }

            handle<ShowCategoryIndexPage> {
                getParentMessageHandler()?.handleMessage(it)
            }

            handle<ShowDownloadsAsAccessedFromOfflinePage> {
                getParentMessageHandler()?.handleMessage(it)
            }
        }

        // Reports the click first, then passes the same message to the handler found by
        // findMessageHandler. The message is still passed on when the presenter is null and no
        // click is reported.
        messageBus.handleOnCurrentThread<ShowContainerPage> {
            tracker?.reportClick(click = it.toClick(), journeyOrigin = it.journeyOrigin, journeyCurrentState = it.journeyCurrentState, containerContext = it.toContainerContext())
            findMessageHandler()?.handleMessage(it)
        }

        // The journey state is always built as the music page, whatever page the stat message
        // carries.
        messageBus.handleOnCurrentThread<SendDetailClickedExperimentStatMessage> { stat ->
            tracker?.reportClick(click = Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER, journeyOrigin = stat.journeyOrigin, journeyCurrentState = JourneyCurrentState(Page(type = PageType.MUSIC)), programmeContext = stat.programmeContext)
        }

        messageBus.handleOnCurrentThread<OpenModuleMessage> {
            tracker?.onModuleScrolled(it.moduleId, it.moduleIndex, it.journeyOrigin)
        }

        messageBus.handleOnCurrentThread<TabReselectedMessage> {
            tracker?.onRetry()
        }
    }

    /**
     * Stops impressions before calling super, so the binder is halted while its recycler container
     * still exists.
     */
    override fun onDestroyView() {
        tracker?.startListening()
        presenter?.stopImpressions()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = RecyclerRefreshBinding.bind(view)
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped {
            val owner = activity ?: return@whenBootstrapped
            // Scoped to the activity, so the same instance is kept when this fragment's view is
            // recreated.
            val viewModel by owner.viewModels<ModuleListViewModel> { it.viewFactory }
            if (isAdded) {
                viewModel.apply {
                    // Adds the experiment scope and reports the page view before the presenter is
                    // built over this view model.
                    addExperimentScope(ExperimentScope.MUSIC)
                    reportPageView(Page(type = PageType.MUSIC))
                }
                tracker = ModuleListPresenter(
                    viewModel = viewModel,
                    view = ModuleContainerView(binding),
                    messageHandler = messageBus,
                )
                (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { appDependencies ->
                    val impressionsViewModel by viewModels<ImpressionsViewModel> { appDependencies.viewFactory }
                    // The impressions view model is scoped to this fragment, not the activity.
                    // isAdded is checked again because this nested callback may also run late.
                    if (isAdded) {
                        presenter = ImpressionsBinder(
                            coroutineScope = lifecycleScope, viewModel = impressionsViewModel,
                            view = RecyclerViewImpressionContainer(binding),
                            impressionsAdapter = ModuleVisibilityResolver {
                                // Called on each visibility query, so it returns the modules
                                // current at that moment rather than when the binder was built.
                                viewModel.statsReporter.currentModules()
                            },
                        )
                    }
                }
            }
        }

        // Runs synchronously, before either bootstrap callback may have run, so handlers exist
        // even while the presenter is still null.
        registerMessageHandlers()
    }
}
