/*
 * Runs the Listen screen. It inflates a layout and binds its recycler and static views. Once the
 * application is bootstrapped, it builds a banner presenter over an activity-scoped
 * ListenViewModel and an impressions binder over a fragment-scoped ImpressionsViewModel. Both are
 * created later inside nested whenBootstrapped callbacks, so presenter and controller can still be
 * null when lifecycle methods or messages arrive, and every use goes through a safe call. Messages
 * posted to this fragment's marshal are either forwarded unchanged to the parent or handled by the
 * presenter, and container-page clicks get both.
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
import app.container4.ListenViewModel
import app.containerpage.HomeBannerPresenter
import app.home.modules.ModuleContainerView
import app.impressions.ImpressionsBinder
import app.impressions.ImpressionsViewModel
import app.impressions.RecyclerViewImpressionContainer
import app.message.core.MessageHandler
import app.message.core.MessageHandlerProvider
import app.message.core.MessageMarshal
import app.messages.OpenModuleMessage
import app.messages.PlayOrPauseItemMessage
import app.messages.TabReselectedMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage as SendQuickPlayOrPauseStatForPlayableItem
import app.messages.SendSelectFromDialStatMessage as SendSelectFromDialStat
import app.messages.ShowCategoryIndexPageMessage as ShowCategoryIndexPage
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage as ShowDownloadsAsAccessedFromOfflinePage
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage as ShowEpisodeDetailFromMetadataAndSendStat
import app.messages.ShowScheduleMessage
import app.modules.ModulesPresenter
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.playqueue.items.ModuleVisibilityResolver
import app.renmeto.toClick
import app.renmeto.toContainerContext
import app.ui.binding.ConstraintImageBinding
import app.ui.binding.RecyclerRefreshBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.rms.experiment.ExperimentScope
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page

/**
 * The fragment acts as a MessageHandlerProvider by returning messageBus, so anything that gets
 * this handler posts into the marshal whose handlers are registered in onViewCreated.
 */
class ListenFragment : Fragment(), MessageHandlerProvider {

    override val messageHandler: MessageHandler
        get() = messageBus

    /**
     * Stays null until the inner bootstrap callback runs while the fragment is still added.
     */
    private var controller: ImpressionsBinder? = null
    /**
     * Stays null until the outer bootstrap callback runs while the fragment is still added.
     */
    private var presenter: HomeBannerPresenter? = null
    private val messageBus = MessageMarshal(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        (context?.applicationContext as SoundsApplication).logger.log("ListenFragment ${hashCode()} onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_listen, container, false)

        val recyclerViewBinding = RecyclerRefreshBinding.bind(view)
        val staticViewsBinding = ConstraintImageBinding.bind(view)

        if (view != null) {
            val moduleList = ModuleContainerView(recyclerViewBinding)
            val errorAndLoadingPresenter: ModulesPresenter =
                ModulesPresenter(staticViewsBinding)

            (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                activity?.let { activity ->
                    val viewModel by activity.viewModels<ListenViewModel>(
                        factoryProducer = { soundsContext.viewFactory }
                    )

                    // The callback may run after the fragment has been removed. Returning here
                    // keeps a detached fragment from logging a page view or building a presenter.
                    // The viewModel delegate is lazy, so it is only resolved after this check.
                    if (!isAdded) {
                        return@whenBootstrapped
                    }

                    viewModel.applyExperimentScope(ExperimentScope.LISTEN)
                    viewModel.logPageView(Page(PageType.LISTEN))

                    // The presenter gets the shared view model, this fragment's messageBus and
                    // both view wrappers. Any later lifecycle call or message acts on it from here
                    // on.
                    presenter = HomeBannerPresenter(viewModel, messageBus, moduleList, errorAndLoadingPresenter)

                    (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                        val impressionViewModel by viewModels<ImpressionsViewModel>(
                            factoryProducer = { soundsContext.viewFactory }
                        )
                        // The inner callback can also run late, so being added is checked again
                        // before the controller is built.
                        if (!isAdded) {
                            return@whenBootstrapped
                        }

                        // The visibility resolver is a lambda, so it reads viewModel's current
                        // modules each time it is asked, not a snapshot taken now.
                        controller =
                            ImpressionsBinder(
                                lifecycleScope,
                                impressionViewModel,
                                RecyclerViewImpressionContainer(recyclerViewBinding),
                                ModuleVisibilityResolver { viewModel.getModuleList().currentModules() }
                            )
                    }
                }
            }
        }

        (context?.applicationContext as SoundsApplication).logger.log("ListenFragment ${hashCode()} onCreateView end")
        // The view is returned at once, even if bootstrapping has not finished and the presenter
        // does not exist yet.
        return view
    }

    override fun onDestroyView() {
        (context?.applicationContext as SoundsApplication).logger.log("ListenFragment ${hashCode()} onDestroyView")
        super.onDestroyView()
        // If bootstrapping never completed, both calls are skipped because presenter and
        // controller are still null.
        presenter?.stop()
        controller?.stopImpressions()
    }

    override fun onResume() {
        super.onResume()
        // If the presenter has not been built yet, nothing is refreshed on resume.
        presenter?.refreshIfStale()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each message type listed in this block is handed unchanged to the parent handler. If
        // there is no parent, the message is dropped.
        messageBus.forward {
            on<PlayOrPauseItemMessage> {
                parent?.handleMessage(it)
            }
            on<SendQuickPlayOrPauseStatForPlayableItem> {
                parent?.handleMessage(it)
            }
            on<SendSelectFromDialStat> {
                parent?.handleMessage(it)
            }

            on<ShowEpisodeDetailFromMetadataAndSendStat> {
                parent?.handleMessage(it)
            }
            on<ShowCategoryIndexPage> {
                parent?.handleMessage(it)
            }
            on<ShowDownloadsAsAccessedFromOfflinePage> {
                parent?.handleMessage(it)
            }
            on<ShowScheduleMessage> {
                parent?.handleMessage(it)
            }
            on<PlayOrPauseExistingPlayQueueMessage> {
                parent?.handleMessage(it)
            }
        }

        // Track container page clicks and pass the message on to the parent
        messageBus.on<ShowContainerPage> {
            // The click is tracked before the message is forwarded. If presenter is null, the
            // message is still forwarded without tracking.
            presenter?.trackClick(
                click = it.toClick(),
                journeyOrigin = it.journeyOrigin,
                journeyCurrentState = it.journeyCurrentState,
                containerContext = it.toContainerContext()
            )
            parent?.handleMessage(it)
        }

        // Track detail clicks for the experiment tracker
        messageBus.on<SendDetailClickedExperimentStatMessage> { statMessage ->
            presenter?.trackClick(
                click = Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                journeyOrigin = statMessage.journeyOrigin,
                journeyCurrentState = JourneyCurrentState(Page(PageType.LISTEN)),
                programmeContext = statMessage.programmeContext
            )
        }

        // Track modules that are clicked
        messageBus.on<OpenModuleMessage> { message ->
            presenter?.let {
                // A module click goes only to the presenter and is not passed to the parent.
                it.onModuleClicked(
                    moduleId = message.moduleId,
                    moduleIndex = message.moduleIndex,
                    journeyOrigin = message.journeyOrigin
                )
            }
        }
        // A reselection of this tab is handled here alone and is never passed to the parent.
        messageBus.on<TabReselectedMessage> {
            // If the presenter has not been built yet, a reselection does nothing.
            presenter?.onRetry()
        }
    }
}
