/*
 * Shows the search screen and routes its messages. Once the application reports it is
 * bootstrapped, it builds a SearchViewController and an ImpressionsBinder around a SearchViewModel
 * shared with the host activity. The fragment exposes a MessageMarshal as its messageHandler.
 * onViewCreated fills it with handlers that call into the controller and then pass the message to
 * findMessageHandler. The handlers are registered whether or not the bootstrap callbacks have run
 * yet, and their safe calls skip controller work while it is still null.
 */
package app.sounds.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.container4.SearchViewModel
import app.containerpage.SearchViewController
import app.datepicker.SearchContextEnricher
import app.impressions.DecoratingStatsContextDecorator
import app.impressions.ImpressionContainer
import app.impressions.ImpressionsBinder
import app.impressions.ImpressionsViewModel
import app.message.core.MessageHandler
import app.message.core.MessageHandlerProvider
import app.message.core.MessageMarshal
import app.messages.TabReselectedMessage
import app.messages.OpenModuleMessage
import app.messages.PlayOrPauseItemMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage as SendQuickPlayOrPauseStatForPlayableItem
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage as ShowDownloadsAsAccessedFromOfflinePage
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage as ShowEpisodeDetailFromMetadataAndSendStat
import app.playqueue.items.ModuleVisibilityResolver
import app.renmeto.toClick
import app.renmeto.toContainerContext
import app.ui.SearchResultsView
import app.ui.binding.ComposePanelBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page

class SearchFragment : Fragment(), MessageHandlerProvider {
    override val messageHandler: MessageHandler
        get() = messageMarshal

    private val messageMarshal = MessageMarshal(this)

    /**
     * Null until a bootstrap callback assigns it. Each message handler calls it with a safe call,
     * so a message that arrives earlier only reaches the forwarding step.
     */
    private var searchViewController: SearchViewController? = null
    private var impressionsBinder: ImpressionsBinder? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    /**
     * Resources and impressions tied to the destroyed view stop here, but the references stay set
     * until the next onViewCreated replaces them. The handlers hold the view, so they go too;
     * onViewCreated registers them again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        searchViewController?.releaseResources()
        impressionsBinder?.stopImpressions()
        messageMarshal.handlers = emptyMap()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound once for each view. The results view and the impressions recycler view both read
        // from this same binding.
        val composePanelBinding = ComposePanelBinding.bind(view)
        val searchResultsView = SearchResultsView(composePanelBinding)

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped {
            // If the fragment has lost its activity by the time the callback runs, nothing is set
            // up for this view.
            val activity = activity ?: return@whenBootstrapped
            // Scoped to the activity, so other fragments in the same activity see the same
            // instance. The factory comes from the bootstrapped application passed in as it.
            val sharedSearchViewModel by activity.viewModels<SearchViewModel> {
                it.viewFactory
            }

            // The delegate is lazy, so this check runs before the model is first created by the
            // access below.
            if (!isAdded) return@whenBootstrapped

            sharedSearchViewModel.reportPageView(Page(PageType.SEARCH))

            // Bootstrap all the dependencies into the Controller
            (requireActivity().application as SoundsApplication).whenBootstrapped {
                // These two models are scoped to the fragment, not the activity. Fully qualified
                // names keep them apart from the shared SearchViewModel imported above.
                val searchHistoryViewModel by viewModels<search.SearchViewModel> { it.appNavigator }
                val searchBarViewModel by viewModels<app.ui.SearchViewModel> { it.dataStore }
                // A new view gets a new controller, which replaces the one whose resources
                // onDestroyView released.
                searchViewController = SearchViewController(
                        viewModel = sharedSearchViewModel,
                        historyViewModel = searchHistoryViewModel,
                        messageMarshal = messageMarshal,
                        searchView = searchResultsView,
                        searchBarViewModel = searchBarViewModel
                )
            }

            (context?.applicationContext as? SoundsApplication)?.whenBootstrapped {
                val impressionsViewModel by viewModels<ImpressionsViewModel> { it.viewFactory }
                // Checked before impressionsViewModel is first read, so a detached fragment
                // creates no binder.
                if (!isAdded) return@whenBootstrapped
                impressionsBinder = ImpressionsBinder(
                        coroutineScope = this@SearchFragment.lifecycleScope,
                        viewModel = impressionsViewModel,
                        view = object : ImpressionContainer {
                            override fun getRecyclerView(): RecyclerView =
                                composePanelBinding.recyclerView
                        },
                        impressionsAdapter = ModuleVisibilityResolver(
                                moduleListViewModelProvider = { sharedSearchViewModel.moduleViewModels },
                        ),
                        statsContextDecorator = DecoratingStatsContextDecorator(
                                statsContextDecorator = SearchContextEnricher(
                                        currentSearchQuery = { sharedSearchViewModel.query },
                                        attemptedSearchKeyQuery = { sharedSearchViewModel.sessionId },
                                )
                        )
                )
            }
        }

        // These messages are passed on unchanged to the marshal's forwarding handler
        val forwarding = messageMarshal.forwarding
        // Registered on the forwarding marshal rather than on messageMarshal. If handlerProvider
        // returns null, the message is dropped.
        forwarding.marshal.setHandler<SendQuickPlayOrPauseStatForPlayableItem> {
            forwarding.handlerProvider()?.handleMessage(it)
        }
        forwarding.marshal.setHandler<ShowDownloadsAsAccessedFromOfflinePage> {
            forwarding.handlerProvider()?.handleMessage(it)
        }
        // Search history is reloaded before the message is passed up. If no parent handler is
        // found, the reload is the only effect.
        messageMarshal.setHandler<PlayOrPauseItemMessage> {
            searchViewController?.reloadSearchHistory()
            findMessageHandler()?.handleMessage(it)
        }
        messageMarshal.setHandler<ShowEpisodeDetailFromMetadataAndSendStat> {
            searchViewController?.reloadSearchHistory()
            findMessageHandler()?.handleMessage(it)
        }
        // Only records the click through the controller. This message is not passed to any parent
        // handler.
        messageMarshal.setHandler<SendDetailClickedExperimentStatMessage> {
            searchViewController?.recordClick(
                    click = Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                    journeyOrigin = it.journeyOrigin,
                    programmeContext = it.programmeContext,
            )
        }
        // The history reload, the click record (its click type and container context come from the
        // message) and the forwarding happen in this order.
        messageMarshal.setHandler<ShowContainerPage> {
            searchViewController?.reloadSearchHistory()
            searchViewController?.recordClick(
                    click = it.toClick(),
                    journeyOrigin = it.journeyOrigin,
                    containerContext = it.toContainerContext()
            )
            findMessageHandler()?.handleMessage(it)
        }
        // Handled entirely by the controller and not forwarded.
        messageMarshal.setHandler<OpenModuleMessage> {
            searchViewController?.onModuleClick(it.moduleId, it.moduleIndex, it.journeyOrigin)
        }
        // A reselected tab first focuses the search bar and then hides the search results view.
        messageMarshal.setHandler<TabReselectedMessage> {
            searchViewController?.focusSearchBar()
            searchViewController?.hideSearchView()
        }
    }
}
