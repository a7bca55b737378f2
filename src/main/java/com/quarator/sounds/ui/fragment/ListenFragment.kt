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
import com.quarator.sounds.impressions.ImpressionsViewAdapter
import com.quarator.sounds.impressions.ImpressionsViewController
import com.quarator.sounds.impressions.ImpressionsViewModel
import com.quarator.sounds.impressions.provider.ModuleListProvider
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import app.messages.ShowCategoryIndexPageMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.messages.ShowScheduleMessage
import app.messages.OpenModuleMessage
import app.messages.SendDetailClickedExperimentStatMessage as MoreDetailsMessage
import com.quarator.sounds.messaging.messages.ParentMessage
import app.messages.NoArgMessageT
import com.quarator.sounds.messaging.messages.RelayedMessage
import com.quarator.sounds.messaging.messages.RoutedMessage
import app.messages.ShowContainerPageMessage as SelectionMessage
import com.quarator.sounds.rms.experiment.ExperimentScope
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import app.message.core.MessageHandler
import app.message.core.MessageHandlerProvider as MessageHandlerOwner
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.moduleorplayablelist.ModuleListViewImpl
import com.quarator.sounds.ui.viewcontroller.ListenViewController
import com.quarator.sounds.ui.viewmodel.ListenViewModel

class ListenFragment : Fragment(), MessageHandlerOwner {
    private var viewController: com.quarator.sounds.ui.viewcontroller.ListenViewController? = null
    private var impressionsViewController: com.quarator.sounds.impressions.ImpressionsViewController? = null
    /**
     * The marshal exists from construction and serves as this fragment's messageHandler for its
     * whole lifetime.
     */
    private val messageMarshal = MessageMarshal(this)
    override val messageHandler: MessageHandler
        get() = messageMarshal

    private var cache: HashMap<Any, Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (context?.applicationContext as com.quarator.sounds.SoundsApplication).lifecycleLogger.log("ListenFragment ${this.hashCode()} onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(com.quarator.sounds.R.layout.fragment_listen, container, false)
        view?.let { inflatedView ->
            val moduleListViewImpl = ModuleListViewImpl(inflatedView)

            (context?.applicationContext as? com.quarator.sounds.SoundsApplication)?.whenBootstrapped { soundsContext ->
                activity?.let { activity ->
                    val viewModel: ListenViewModel by ViewModelLazy(ListenViewModel::class,
                        { activity.viewModelStore },
                        { soundsContext.viewFactory })
                    // If the fragment is no longer added when this runs, nothing is wired and
                    // viewController stays null, so the message receivers below do nothing.
                    if (!isAdded) {
                        return@let
                    }
                    viewModel.setExperimentScope(ExperimentScope.LISTEN)
                    viewModel.setPage(com.quarator.sounds.stats.Page(PageType.LISTEN))
                    viewController = ListenViewController(viewModel, messageMarshal, moduleListViewImpl)

                    (context?.applicationContext as? com.quarator.sounds.SoundsApplication)?.whenBootstrapped { impressionsContext ->
                        val impressionsViewModel: com.quarator.sounds.impressions.ImpressionsViewModel by viewModels { impressionsContext.viewFactory }
                        // Returning here leaves only the impressions controller unset; the listen
                        // controller above stays active.
                        if (!isAdded) {
                            return@whenBootstrapped
                        }
                        impressionsViewController = com.quarator.sounds.impressions.ImpressionsViewController(
                            lifecycleScope, impressionsViewModel,
                            com.quarator.sounds.impressions.ImpressionsViewAdapter(inflatedView),
                            ModuleListProvider({ viewModel.moduleList.modules })
                        )
                    }
                }
            }
        }
        (context?.applicationContext as com.quarator.sounds.SoundsApplication).lifecycleLogger.log("ListenFragment ${this.hashCode()} onCreateView end")
        return view
    }

    override fun onDestroyView() {
        (context?.applicationContext as com.quarator.sounds.SoundsApplication).lifecycleLogger.log("ListenFragment ${this.hashCode()} onDestroyView")
        super.onDestroyView()
        // Both controllers were built around the view inflated in onCreateView, so they are
        // stopped together when it is destroyed.
        viewController?.stop()
        impressionsViewController?.stop()
        clearCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These message types are handled by the parent, not by this fragment
        messageMarshal.fragmentMessageForwarder.apply {
            setForwardingToParentFor<ShowDownloadsAsAccessedFromOfflinePageMessage>()
            setForwardingToParentFor<ParentMessage>()
            setForwardingToParentFor<RoutedMessage>()
            setForwardingToParentFor<ShowEpisodeDetailFromMetadataAndSendStatMessage>()
            setForwardingToParentFor<ShowCategoryIndexPageMessage>()
            setForwardingToParentFor<SelectionMessage>()
            setForwardingToParentFor<RelayedMessage>()
            setForwardingToParentFor<ShowScheduleMessage>()
        }

        // Receivers use safe calls because the controller is only set when wiring in onCreateView
        // succeeded.
        messageMarshal.setMessageReceiver<MoreDetailsMessage> { message ->
            viewController?.trackClick(
                com.quarator.sounds.stats.Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                message.module,
                message.item
            )
        }
        messageMarshal.setMessageReceiver<OpenModuleMessage> { message ->
            viewController?.onModuleSelected(message.moduleId, message.moduleIndex, message.journeyOrigin)
        }
        messageMarshal.setMessageReceiver<NoArgMessageT> {
            viewController?.hideView()
        }
    }

    fun clearCache() {
        cache?.clear()
    }

}
