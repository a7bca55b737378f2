/*
 * Shows the Listen tab: it inflates a recycler layout, then waits for the application to finish
 * bootstrapping before building a module list controller and an impressions tracker over the same
 * recycler binding. Messages raised inside the fragment pass through a MessageMarshal, which sends
 * nine message types up to the parent and hands three to the view controller. Both controllers are
 * created inside callbacks, so they can still be null when messages arrive or the view is
 * destroyed, and every use goes through a safe call. onDestroyView stops both controllers and
 * clears the cache.
 */
package com.quarator.sounds.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.home.modules.ModuleContainerView
import app.impressions.ImpressionsViewModel
import app.impressions.RecyclerViewImpressionContainer
import app.modules2.ModuleListViewModel
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.playqueue.items.ModuleVisibilityResolver
import app.ui.binding.RecyclerRefreshBinding
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import app.messages.ShowCategoryIndexPageMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.messages.ShowScheduleMessage
import app.messages.OpenModuleMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.PlayOrPauseItemMessage
import app.messages.TabReselectedMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage
import app.messages.SendSelectFromDialStatMessage
import app.messages.ShowContainerPageMessage
import com.quarator.sounds.rms.experiment.ExperimentScope
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import app.message.core.MessageHandler
import app.message.core.MessageHandlerProvider as MessageHandlerOwner
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.viewcontroller.ListenViewController

class ListenFragment : Fragment(), MessageHandlerOwner {
    /**
     * Stays null until the bootstrap callback runs while the fragment is still added, and stays
     * null if that never happens.
     */
    private var viewController: com.quarator.sounds.ui.viewcontroller.ListenViewController? = null
    private var impressionsViewController: com.quarator.sounds.impressions.ImpressionsViewController? = null
    /**
     * The marshal is built with the fragment itself, so it exists before any view does; its
     * receivers are only registered in onViewCreated.
     */
    private val messageMarshal = MessageMarshal(this)
    /**
     * Returning the marshal as the handler means every message sent to this fragment goes through
     * the routing set up in onViewCreated.
     */
    override val messageHandler: MessageHandler
        get() = messageMarshal

    private var cache: HashMap<Any, Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (context?.applicationContext as com.quarator.sounds.SoundsApplication).logger.log("ListenFragment ${this.hashCode()} onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToRoot leaves attaching the returned view to the fragment
        // manager.
        val view = inflater.inflate(com.quarator.sounds.R.layout.fragment_listen, container, false)
        view?.let { inflatedView ->
            val recyclerViewBinding = RecyclerRefreshBinding.bind(inflatedView)
            // The impressions container below wraps this same binding, so both controllers work on
            // one recycler.
            val moduleListView = ModuleContainerView(recyclerViewBinding)

            (context?.applicationContext as? com.quarator.sounds.SoundsApplication)?.whenBootstrapped { soundsContext ->
                activity?.let { activity ->
                    val viewModel: ModuleListViewModel by ViewModelLazy(ModuleListViewModel::class,
                        { activity.viewModelStore },
                        { soundsContext.viewFactory })
                    // The view model comes from the activity's store, so it is shared at activity
                    // scope and outlives this view. Bootstrap can finish after the fragment is
                    // detached, so the lazy view model is only first read after this check.
                    if (!isAdded) {
                        return@let
                    }
                    // These two calls run on every view creation that completes bootstrap, so a
                    // page view is reported once per created view.
                    viewModel.addExperimentScope(ExperimentScope.LISTEN)
                    viewModel.reportPageView(Page(PageType.LISTEN))
                    viewController = ListenViewController(viewModel, messageMarshal, moduleListView)

                    (context?.applicationContext as? com.quarator.sounds.SoundsApplication)?.whenBootstrapped { impressionsContext ->
                        val impressionsViewModel: ImpressionsViewModel by viewModels { impressionsContext.viewFactory }
                        // This nested callback can run later than the outer one, so whether the
                        // fragment is added is checked again. This view model comes from
                        // viewModels, which scopes it to the fragment rather than the activity.
                        if (!isAdded) {
                            return@whenBootstrapped
                        }
                        // The resolver takes a lambda, so the current modules are read each time
                        // visibility is resolved rather than captured once here.
                        impressionsViewController = com.quarator.sounds.impressions.ImpressionsViewController(
                            lifecycleScope, impressionsViewModel,
                            RecyclerViewImpressionContainer(recyclerViewBinding),
                            ModuleVisibilityResolver({ viewModel.statsReporter.currentModules() })
                        )
                    }
                }
            }
        }
        (context?.applicationContext as com.quarator.sounds.SoundsApplication).logger.log("ListenFragment ${this.hashCode()} onCreateView end")
        return view
    }

    override fun onDestroyView() {
        (context?.applicationContext as com.quarator.sounds.SoundsApplication).logger.log("ListenFragment ${this.hashCode()} onDestroyView")
        super.onDestroyView()
        // Both stops use safe calls, so a view destroyed before bootstrap finished skips them.
        viewController?.stop()
        impressionsViewController?.stop()
        clearCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These message types are handled by the parent, not by this fragment
        messageMarshal.fragmentMessageForwarder.apply {
            setForwardingToParentFor<ShowDownloadsAsAccessedFromOfflinePageMessage>()
            setForwardingToParentFor<PlayOrPauseItemMessage>()
            setForwardingToParentFor<SendQuickPlayOrPauseStatForPlayableItemMessage>()
            setForwardingToParentFor<ShowEpisodeDetailFromMetadataAndSendStatMessage>()
            setForwardingToParentFor<ShowCategoryIndexPageMessage>()
            setForwardingToParentFor<ShowContainerPageMessage>()
            setForwardingToParentFor<PlayOrPauseExistingPlayQueueMessage>()
            setForwardingToParentFor<SendSelectFromDialStatMessage>()
            setForwardingToParentFor<ShowScheduleMessage>()
        }

        // If the view controller does not exist yet, the safe call drops the click.
        messageMarshal.setMessageReceiver<SendDetailClickedExperimentStatMessage> { message ->
            viewController?.trackClick(
                Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                message.journeyOrigin,
                message.programmeContext
            )
        }
        // The module's id, index and journey origin go straight to the controller.
        messageMarshal.setMessageReceiver<OpenModuleMessage> { message ->
            viewController?.onModuleSelected(message.moduleId, message.moduleIndex, message.journeyOrigin)
        }
        messageMarshal.setMessageReceiver<TabReselectedMessage> {
            // Reselecting the tab asks the controller to hide its view.
            viewController?.hideView()
        }
    }

    /**
     * Clearing a null map does nothing.
     */
    fun clearCache() {
        cache?.clear()
    }

}
