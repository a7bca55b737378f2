/*
 * Shows a container page once the application has bootstrapped. It fills a ContainerPageViewModel
 * from the fragment arguments, then builds a header view and a ContainerPageController that suit
 * the screen size. After that it attaches an impressions binder to the page's RecyclerView. Child
 * views raise messages through messageHub: some are passed unchanged to the parent handler, and
 * the rest call into the controller. The controller's load callback sets up the toolbar and
 * connects its navigation and sorting clicks to a second presenter, and handlers are registered in
 * onViewCreated and cleared in onDestroyView, so each view instance gets a fresh set.
 */
package app.sounds.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.arguments.ContainerPageArguments
import app.common2.isTabletLayout
import app.container4.ContainerPageViewModel
import app.containerpage.ContainerPagePresenter
import app.containerpage.ContainerPageController
import app.containerpage.ContainerPageTitlePresenter
import app.header.HeaderModuleView
import app.header.ImageHeaderController
import app.header.ImageHeaderView
import app.header.PageView
import app.header.TitleView
import app.impressions.ImpressionContainer
import app.impressions.ImpressionsBinder
import app.impressions.ImpressionsViewModel
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.messages.OpenModuleMessage
import app.messages.PlayOrPauseContainerMessage
import app.messages.SendContainerPlayStatMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage as SendQuickPlayOrPauseStatForPlayableItem
import app.messages.ShareContentMessage as ShareContent
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage as ShowDownloadsAsAccessedFromOfflinePage
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage as ShowEpisodeDetailFromMetadataAndSendStat
import app.messages.ShowSortingDialogMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.playqueue.items.ModuleVisibilityResolver
import app.ui.binding.ScreenBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import container.ContainerPagePresenter as ContainerToolbarPresenter

class ContainerFragment : Fragment() {

    /**
     * Stays null until the nested bootstrap callback in onViewCreated builds it, so onDestroyView
     * stops impressions only if that callback has run.
     */
    private var presenter: ImpressionsBinder? = null
    /**
     * Null until one of the bind methods runs, and every handler reaches it with a safe call, so
     * messages that arrive before the page is bound do nothing.
     */
    private var containerController: ContainerPageController? = null

    private lateinit var binding: ScreenBinding

    /**
     * Set by whichever bind method runs, before the controller is built. Any load callback from
     * that controller therefore comes after this field is assigned, which registerSoundsListener
     * needs.
     */
    private lateinit var containerPageContentView: PageView

    /**
     * Takes messages from child views. This fragment registers its handlers here and empties them
     * when the view is destroyed.
     */
    private val messageHub = MessageMarshal(this@ContainerFragment)

    private fun buildImageHeaderPresenter(
        containerViewModel: ContainerPageViewModel,
        imageHeaderView: ImageHeaderView
    ): ContainerPagePresenter =
        ContainerPagePresenter(containerViewModel, imageHeaderView, messageHub, resources)

    /**
     * isRegularSize is read from the screen at build time, so it is true on a tablet layout.
     * onContainerLoaded hands initialiseUi to the controller, which is the only path here to the
     * toolbar setup.
     */
    private fun buildContainerController(
        viewModel: ContainerPageViewModel,
        containerPageView: PageView
    ): ContainerPageController =
        ContainerPageController(
            containerPageViewModel = viewModel,
            containerPageView = containerPageView,
            isRegularSize = hasLargeScreenResources(),
            messageHandler = messageHub,
            onContainerLoaded = ::initialiseUi
        )

    private fun buildTitleHeaderPresenter(
        containerViewModel: ContainerPageViewModel,
        titleHeaderView: TitleView
    ): ContainerPageTitlePresenter =
        ContainerPageTitlePresenter(
            containerPageViewModel = containerViewModel,
            containerPageTitleHeaderView = titleHeaderView
        )

    /**
     * Phone layout: HeaderModuleView gets factories that build the image and title header
     * presenters on demand, both backed by the same view model.
     */
    private fun bindLegacyLayout(binding: ScreenBinding, viewModel: ContainerPageViewModel) {
        containerPageContentView =
            HeaderModuleView(
                binding = binding,
                imageHeaderControllerProvider = { headerView ->
                    buildImageHeaderPresenter(viewModel, headerView)
                },
                titleHeaderControllerProvider = { titleView ->
                    buildTitleHeaderPresenter(viewModel, titleView)
                }
            )
        // Registered on the view lifecycle, not the fragment's, so the controller's lifecycle
        // callbacks follow this view instance.
        containerController = buildContainerController(viewModel, containerPageContentView)
            .also { viewLifecycleOwner.lifecycle.addObserver(it) }
    }

    /**
     * Tablet layout: the same wiring as bindLegacyLayout, but ImageHeaderController serves as the
     * page view.
     */
    private fun bindPageContentLayout(binding: ScreenBinding, viewModel: ContainerPageViewModel) {
        containerPageContentView =
            ImageHeaderController(
                binding = binding,
                imageHeaderControllerProvider = { headerView ->
                    buildImageHeaderPresenter(viewModel, headerView)
                },
                titleHeaderControllerProvider = { titleView ->
                    buildTitleHeaderPresenter(viewModel, titleView)
                }
            )
        containerController = buildContainerController(viewModel, containerPageContentView)
            .also { viewLifecycleOwner.lifecycle.addObserver(it) }
    }

    private fun registerMessageHandlers() {
        // These messages are passed on to the parent handler
        messageHub.createBinding().run {
            // Each forwarding handler asks for the parent at delivery time. When
            // parentHandlerProvider returns null, the message is dropped without error.
            marshal.handleMessage<ShowEpisodeDetailFromMetadataAndSendStat> { message ->
                parentHandlerProvider()?.handleMessage(message)
            }

            marshal.handleMessage<PlayOrPauseExistingPlayQueueMessage> { message ->
                parentHandlerProvider()?.handleMessage(message)
            }

            marshal.handleMessage<NavigateUpMessage> { message ->
                parentHandlerProvider()?.handleMessage(message)
            }

            marshal.handleMessage<ShowSortingDialogMessage> { message ->
                parentHandlerProvider()?.handleMessage(message)
            }

            marshal.handleMessage<ShowDownloadsAsAccessedFromOfflinePage> { message ->
                parentHandlerProvider()?.handleMessage(message)
            }

            marshal.handleMessage<SendQuickPlayOrPauseStatForPlayableItem> { message ->
                parentHandlerProvider()?.handleMessage(message)
            }

            marshal.handleMessage<PlayOrPauseContainerMessage> { message ->
                parentHandlerProvider()?.handleMessage(message)
            }

            marshal.handleMessage<SendContainerPlayStatMessage> { message ->
                parentHandlerProvider()?.handleMessage(message)
            }
        }

        // Recorded through the controller with a fixed click type, while the journey origin and
        // programme context come from the message.
        messageHub.handleMessage<SendDetailClickedExperimentStatMessage> { message ->
            containerController?.trackClick(
                click = Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                journeyOrigin = message.journeyOrigin,
                programmeContext = message.programmeContext
            )
        }

        messageHub.handleMessage<ShareContent> { message ->
            message.shareContentItem.apply {
                // subject, body and appChoiceTitle are read from shareContentItem as the apply
                // receiver, and the item given to the callback goes on to the controller.
                shareText(subject, body, appChoiceTitle) { item ->
                    containerController?.shareContent(item)
                }
            }
        }

        messageHub.handleMessage<OpenModuleMessage> {
            // Reports the module id, index and journey origin to the controller. Nothing happens
            // if the page is not yet bound.
            containerController?.onModuleVisible(it.moduleId, it.moduleIndex, it.journeyOrigin)
        }
    }

    private fun setUpToolbar() {
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        binding.toolbar.setNavigationContentDescription(getString(R.string.navigate_up_contentDescription))
        binding.toolbar.inflateMenu(R.menu.sorting_menu)
    }

    /**
     * Returns false when the fragment has no context, so a detached fragment is treated as a phone
     * layout.
     */
    private fun hasLargeScreenResources(): Boolean =
        context?.resources?.let {
            it.isTabletLayout()
        } ?: false

    /**
     * viewModels scopes the view model to this fragment, so this lookup returns the same instance
     * that onViewCreated populated. The factory is used only if no instance exists yet.
     */
    private fun registerSoundsListener() {
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val containerViewModel by viewModels<ContainerPageViewModel> { soundsContext.viewFactory }
            // Skips the wiring when the fragment is no longer added by the time the callback runs.
            if (isAdded) {
                val containerPresenter =
                    ContainerToolbarPresenter(
                        containerPageViewModel = containerViewModel,
                        containerPageView = containerPageContentView,
                        messageHandler = messageHub,
                    )
                binding.toolbar.setNavigationOnClickListener {
                    containerPresenter.requestClose()
                }
                // The click listener goes on the sorting item's action view, and if that item has
                // no action view, no listener is set.
                binding.toolbar.menu.findItem(R.id.sorting_menu).actionView?.setOnClickListener {
                    containerPresenter.sendSortingOptions()
                }
            }
        }
    }

    /**
     * setUpToolbar runs first so that the sorting menu is inflated before registerSoundsListener
     * looks up its item.
     */
    private fun initialiseUi() {
        setUpToolbar()
        registerSoundsListener()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_container, container, false)

    /**
     * The controller is destroyed and impressions are stopped before super, while the view still
     * exists. After the handlers are emptied, messages sent to messageHub reach none of this
     * fragment's handlers.
     */
    override fun onDestroyView() {
        containerController?.destroy()
        presenter?.stopImpressions()
        // The next onViewCreated registers the handlers again.
        messageHub.handlers = emptyMap()
        super.onDestroyView()
    }

    /**
     * Calls the controller's onResume after the state is saved, and does nothing if no controller
     * has been built.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        containerController?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ScreenBinding.bind(view)
        // Handlers are registered before the bootstrap wait, so messages can be received even
        // before the controller exists, and the handlers that need it then do nothing.
        registerMessageHandlers()
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val containerViewModel by viewModels<ContainerPageViewModel> { soundsContext.viewFactory }
            if (isAdded) {
                arguments?.let {
                    // Arguments fill the view model before any header or controller reads it. With
                    // no arguments, the view model keeps whatever state it already holds.
                    ContainerPageArguments().populateViewModel(containerViewModel, it)
                }
                // For example, on a tablet layout this is true, so bindPageContentLayout runs and
                // buildContainerController also sees true for isRegularSize. Otherwise the legacy
                // HeaderModuleView path is taken.
                if (hasLargeScreenResources()) {
                    bindPageContentLayout(binding, containerViewModel)
                } else {
                    bindLegacyLayout(binding, containerViewModel)
                }
                // Tracked once for every onViewCreated that reaches this point, so a recreated
                // view records the page again.
                containerViewModel.trackPageView(Page(PageType.CONTAINER))

                (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                    val impressionsViewModel by viewModels<ImpressionsViewModel> { soundsContext.viewFactory }
                    if (isAdded) {
                        // The resolver's lambda asks the module list view model for its modules
                        // each time it runs, so impressions use the list as it is at that moment.
                        presenter =
                            ImpressionsBinder(
                                coroutineScope = lifecycleScope,
                                viewModel = impressionsViewModel,
                                view =
                                    object : ImpressionContainer {
                                        // binding is read when this is called, so the RecyclerView
                                        // returned belongs to the view from the most recent
                                        // onViewCreated.
                                        override fun getRecyclerView(): RecyclerView =
                                            binding.recyclerView
                                    },
                                impressionsAdapter =
                                    ModuleVisibilityResolver { containerViewModel.moduleListViewModel.getModules() }
                            )
                    }
                }
            }
        }
    }
}
