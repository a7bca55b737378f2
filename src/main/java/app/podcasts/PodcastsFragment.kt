/*
 * Shows the podcasts module list and reports its clicks and impressions. Once the application is
 * bootstrapped, it gets a module list view model, records a page view and builds a binder that
 * renders modules into the refreshable recycler view. A nested bootstrap callback then builds an
 * impressions binder, which asks the module list view model for its current modules. Messages
 * raised by the list go to this fragment's MessageMarshal. Playback, stat and downloads messages
 * are passed up to the parent, while container, detail, module-open and tab-reselect messages go
 * to the module list binder.
 */
package app.podcasts

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import android.os.Bundle
import android.view.View
import app.home.modules.ModuleContainerView
import app.impressions.ImpressionsBinder
import app.impressions.ImpressionsViewModel
import app.impressions.RecyclerViewImpressionContainer
import app.message.core.MessageMarshal
import app.messages.OpenModuleMessage
import app.messages.PlayOrPauseContainerMessage
import app.messages.PlayOrPauseItemMessage
import app.messages.TabReselectedMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.SendQuickPlayOrPauseStatForContainerItemMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage as SendQuickPlayOrPauseStatForPlayableItem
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

class PodcastsFragment : Fragment(R.layout.module_list_fragment) {
    /**
     * The list binder gets this marshal as its message handler, so module clicks and playback
     * requests raised in the list come back through the handlers registered below.
     */
    private val messageBus = MessageMarshal(this)

    /**
     * Stays null until the bootstrap callback runs while the fragment is added, and every handler
     * calls it with ?., so messages that arrive earlier are dropped.
     */
    private var controller: PodcastsModuleListBinder? = null
    private var experimentController: ImpressionsBinder? = null

    private fun registerMessageHandlers() {
        // These messages are passed on to the parent's handler
        with(messageBus.createBinding()) {
            setMessageHandlerFor<PlayOrPauseItemMessage> {
                // If the provider gives no handler, the message is dropped.
                val injectedHandlerForParent = parentHandlerProvider()
                injectedHandlerForParent?.handleMessage(it)
            }
            setMessageHandlerFor<PlayOrPauseContainerMessage> {
                val injectedHandlerForParent = parentHandlerProvider()
                injectedHandlerForParent?.handleMessage(it)
            }
            setMessageHandlerFor<SendQuickPlayOrPauseStatForPlayableItem> {
                val injectedHandlerForParent = parentHandlerProvider()
                injectedHandlerForParent?.handleMessage(it)
            }
            setMessageHandlerFor<SendQuickPlayOrPauseStatForContainerItemMessage> {
                val injectedHandlerForParent = parentHandlerProvider()
                injectedHandlerForParent?.handleMessage(it)
            }
            setMessageHandlerFor<ShowEpisodeDetailFromMetadataAndSendStat> {
                val injectedHandlerForParent = parentHandlerProvider()
                injectedHandlerForParent?.handleMessage(it)
            }
            setMessageHandlerFor<ShowDownloadsAsAccessedFromOfflinePage> {
                val injectedHandlerForParent = parentHandlerProvider()
                injectedHandlerForParent?.handleMessage(it)
            }
        }
        messageBus.setMessageHandlerFor<ShowContainerPage> {
            // The click stat is recorded before the message goes on to the nearest handler found
            // above this fragment, so the stat is sent before the container page opens.
            controller?.trackClick(
                click = it.toClick(),
                journeyOrigin = it.journeyOrigin,
                journeyCurrentState = it.journeyCurrentState,
                containerContext = it.toContainerContext()
            )
            findMessageHandler()?.handleMessage(it)
        }
        messageBus.setMessageHandlerFor<SendDetailClickedExperimentStatMessage> {
            // This message carries no page state, so the current state is always built as the
            // podcasts page.
            controller?.trackClick(
                Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                it.journeyOrigin,
                JourneyCurrentState(
                    page = Page(
                        type = PageType.PODCASTS
                    )
                ),
                programmeContext = it.programmeContext
            )
        }
        messageBus.setMessageHandlerFor<OpenModuleMessage> {
            // Module id, index and origin are passed through unchanged, so the binder decides how
            // to open the module.
            controller?.onModuleClicked(it.moduleId, it.moduleIndex, it.journeyOrigin)
        }
        messageBus.setMessageHandlerFor<TabReselectedMessage> {
            // Reselecting the tab calls the binder's retry, which reloads the list rather than
            // only scrolling it.
            controller?.onRetry()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The binder and the impressions binder both hold wrappers around this view, so they are
        // released here when it is torn down.
        controller?.release()
        experimentController?.stopImpressions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val views = RecyclerRefreshBinding.bind(view)

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped {
            val injectedHostActivity = activity
            // Inside apply the receiver is the host activity, so this viewModels call scopes the
            // view model to the activity, not to this fragment.
            injectedHostActivity?.apply {
                val viewModel: PodcastsModuleListViewModel by viewModels<PodcastsModuleListViewModel>(
                    factoryProducer = it::viewFactory
                )
                // The bootstrap callback may run after the fragment was removed, so nothing is
                // built unless it is still added.
                if (isAdded) {
                    val moduleListViewModel = viewModel
                    // The podcasts experiment scope is added before impressions start.
                    moduleListViewModel.addExperimentScope(ExperimentScope.PODCASTS)
                    moduleListViewModel.trackPageView(Page(type = PageType.PODCASTS))
                    controller = PodcastsModuleListBinder(
                        viewModel = moduleListViewModel,
                        view = ModuleContainerView(views),
                        messageHandler = messageBus
                    )
                    (context?.applicationContext as? SoundsApplication)?.whenBootstrapped {
                        // Here the owner is this fragment, so impression state lives only as long
                        // as the fragment.
                        val impressionsViewModel: ImpressionsViewModel by this@PodcastsFragment.viewModels(
                            ownerProducer = { this@PodcastsFragment },
                            factoryProducer = it::viewFactory
                        )
                        if (isAdded) {
                            experimentController = ImpressionsBinder(
                                coroutineScope = this@PodcastsFragment.lifecycleScope,
                                viewModel = impressionsViewModel,
                                view = RecyclerViewImpressionContainer(views),
                                impressionsAdapter = ModuleVisibilityResolver { moduleListViewModel.scope.currentModules() }
                            )
                        }
                    }
                }
            }
        }
        // Handlers are registered right away, even though the binders may not exist until
        // bootstrap completes.
        registerMessageHandlers()
    }
}
