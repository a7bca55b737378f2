/*
 * Hosts the tabbed home screen: it inflates the container layout, adds the compact player fragment
 * and registers one handler per message type on its MessageMarshal, which other code reaches
 * through messageHandler. Each handler turns a message into one of a few actions: navigation on
 * the current tab's TabNavigator (looked up in tabFragments by tabPresenter.currentTab), player
 * expand or collapse, a dialog, toast, snackbar or status message, or an external activity. The
 * tab presenter, entry coordinator, player controller and error presenter arrive later through
 * setters called once the application is bootstrapped. Until then the handlers that need them do
 * nothing. Back presses reach handleBackPress through a Condition that is added to the host
 * activity in onViewCreated and removed in onDestroyView.
 */
package app.sounds.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.arguments.ContainerPageArguments
import app.arguments.ScheduleArguments
import app.arguments.SortingArguments
import app.arguments.ToolbarArguments
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.SearchContext
import com.quarator.sounds.statscore.model.StatsContext
import app.common2.ChangeSource
import app.common2.Condition
import com.quarator.sounds.util.Logger
import app.common2.ToastHelper
import app.common2.isTabletLayout
import app.legacy.metadata.isBrandOrSeries
import app.ui.binding.TabsBinding
import app.deeplink.DeepLinkResolver
import app.galridor.DownloadsFragment
import app.flags.ui.DismissMessage
import app.flags.ui.FlagOptionsFragment
import app.flags.ui.ShowFlagOptionsMessage
import app.highlight.HighlightArguments
import app.highlight.HighlightDialogFragment
import app.highlight.ShowHighlightModel
import app.container4.HomeViewModel
import kotlin.reflect.cast
import app.logs.LogModule
import messages.ClearTabsMessage
import messages.CollapsePlayerMessage
import messages.ExpandPlayerMessage
import app.messages.JourneyMessage
import app.messages.NavigateUpMessage
import app.messages.NewIntentMessage
import app.messages.PlayOrPauseContainerMessage
import app.messages.PlayOrPauseItemMessage
import app.messages.SendContainerPlayStatMessage
import app.messages.SendQuickPlayOrPauseStatForContainerItemMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage as SendQuickPlayOrPauseStatForPlayableItem
import app.messages.SendSelectFromDialStatMessage as SendSelectFromDialStat
import app.messages.ShowCategoryIndexPageMessage as ShowCategoryIndexPage
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage as ShowDownloadsAsAccessedFromOfflinePage
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage as ShowEpisodeDetailFromMetadataAndSendStat
import app.messages.ShowEpisodeDetailFromPidMessage as ShowEpisodeDetailFromPid
import app.messages.ShowEpisodeDetailPageMessage
import app.messages.ShowExternalLinkMessage
import messages.ShowLicensesMessage
import app.messages.ShowLiveEpisodeDetailForDeepLinkMessage
import app.messages.ShowGalriDorDownloadMessage
import app.messages.ShowGalriDorFavouritesMessage
import app.messages.ShowGalriDorModuleMessage
import app.messages.ShowOnDemandEpisodeDetailForDeepLinkMessage
import app.messages.ShowRatingsPromptModel
import app.messages.ShowScheduleMessage
import app.messages.ShowOfflineSettingsMessage
import app.messages.ShowSortingDialogMessage
import app.messages.ShowToastMessage
import app.messages.TabReselectedMessage
import app.messages.TextMessage
import app.message.core.Message
import app.message.core.MessageHandler
import app.message.core.MessageHandlerProvider
import app.message.core.MessageMarshal
import app.message.core.MessageReceiver
import app.notification.permission.NotificationPermissionViewModel
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.notifications.recommendations.StopMessage
import app.ui.util.TokenHandler
import settings.CompactScreenMessage
import settings.ShowDarkModeSettingsMessage
import settings.ShowDebugMessage
import settings.ShowNotificationsSettingsMessage
import settings.ShowPushNotificationsSettingsMessage
import share.ShareIntentParser
import share.ShareMessage
import app.message.ShowSnackbarMessage
import app.message.SnackbarPresenter
import app.message.ViewSnackbarFactory
import com.quarator.sounds.ui.fragment.sorting.SortingOptionsBottomSheetDialogFragment
import com.quarator.sounds.ui.fragment.sorting.SortingOptionsDialogFragment
import app.renmeto.StatsContextFactoryHolder
import app.statusmessage.ShowStatusMessage
import app.statusmessage.StatusMessagePresenter
import app.statusmessage.StatusMessageView
import app.ui.MainNavigationController
import app.tabs.TabNavigator
import app.tabs.TabSupport
import app.containerpage.AppEntryCoordinator
import app.containerpage.ErrorPresenter
import app.containerpage.PacViewController
import app.containerpage.TabsViewController
import app.bootstrap.AppDependencies
import app.common2.Logger2
import app.download4.DownloadInterruptionDispatcher
import app.download4.DownloadInterruptionViewModel
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import browser.BrowserLaunchViewModel
import kotlin.reflect.KClass

/**
 * Implements MessageHandlerProvider so that parent and child fragments can post to this fragment's
 * bus. Collaborators injected after bootstrap are held in nullable fields and checked on every
 * use.
 */
class TabNavigationFragment : Fragment(), MessageHandlerProvider {
    /**
     * Consulted by parseIntent only when ShareIntentParser returns null for an intent.
     */
    private val deepLinkResolver = DeepLinkResolver()
    /**
     * Holds one navigator per home tab, in insertion order. The map is handed out mutable by
     * getTabFragments. A tab with no entry makes every "open X on the current tab" helper a silent
     * no-op.
     */
    private val tabFragments: LinkedHashMap<HomeViewModel.HomeTab, TabNavigator> = LinkedHashMap()
    /**
     * Set in registerPlayerViews during onViewCreated. A ShowStatusMessage handled before then is
     * dropped by the safe call.
     */
    private var statusMessagePresenter: StatusMessagePresenter? = null
    /**
     * Built in onViewCreated on the content frame. ShowSnackbarMessage does nothing while this is
     * null.
     */
    private var snackbarPresenter: SnackbarPresenter? = null
    /**
     * Assigned in onViewCreated. selectTab, restoreTabSelection, forwardToPlayerTab and the
     * offline-downloads handler read it, so they must only run after the view exists.
     */
    private lateinit var tabNavigationHelper: TabSupport
    /**
     * The bus exists from construction, but handlers are only added to it in onViewCreated.
     */
    private val messageBus = MessageMarshal(this)
    private var playerController: PacViewController? = null
    /**
     * Wraps childFragmentManager. TabSupport is built on top of it, so it must be assigned first.
     */
    private lateinit var childFragmentSupport: FragmentDialogHelper
    /**
     * Must be supplied through setNotificationViewModel before a permission result comes back,
     * because the launcher callback reads it.
     */
    private lateinit var notificationViewModel: NotificationPermissionViewModel
    /**
     * Registered in onCreate, since the Activity Result API requires registration before the
     * fragment is started. Other code may read it, but only this class can assign it.
     */
    lateinit var notificationPermissionLauncher: ActivityResultLauncher<String>
        private set
    private var errorPresenter: ErrorPresenter? = null
    /**
     * The activity asks this condition on a back press. isActive returns true when this fragment
     * consumed the press.
     */
    private val backPressedCallback: Condition = object : Condition {
        override fun isActive(): Boolean = handleBackPress()
    }

    /**
     * Told which tab is selected on every onResume once a presenter exists.
     */
    private var tabChangeListener: AppEntryCoordinator? = null
    /**
     * Source of the current tab for all navigation. It stays null until a binder calls
     * setTabPresenter, and it is unhooked in onDestroyView.
     */
    private var tabPresenter: TabsViewController? = null

    /**
     * Messages posted here go to the handlers that registerMessageHandlers put on messageBus.
     */
    override val messageHandler: MessageHandler
        get() = messageBus

    fun getMessageMarshal(): MessageMarshal = messageBus

    fun getTabFragments(): LinkedHashMap<HomeViewModel.HomeTab, TabNavigator> = tabFragments

    fun getTabNavigationHelper(): TabSupport = tabNavigationHelper

    fun getPacViewController(): PacViewController? = playerController

    /**
     * Called by bootstrap-time binders. Until this runs, tab navigation, stats and back handling
     * beyond the player are no-ops.
     */
    internal fun setTabPresenter(presenter: TabsViewController) {
        tabPresenter = presenter
    }

    internal fun setTabChangeListener(coordinator: AppEntryCoordinator) {
        tabChangeListener = coordinator
    }

    /**
     * Supplies the view model that receives the notification permission result from
     * notificationPermissionLauncher.
     */
    fun setNotificationViewModel(viewModel: NotificationPermissionViewModel) {
        notificationViewModel = viewModel
    }

    /**
     * The player controller is used for expand and collapse, for the back-press check and for
     * reset in onDestroyView.
     */
    fun attachPacViewController(controller: PacViewController) {
        playerController = controller
    }

    fun attachPlaybackError(presenter: ErrorPresenter) {
        errorPresenter = presenter
    }

    /**
     * The message the launching intent asks for, or null when there is no intent or it names
     * nothing.
     */
    fun buildIntentMessage(intent: Intent?): Message? = intent?.let { parseIntent(it) }

    /**
     * The application context must be a SoundsApplication; the non-safe cast throws otherwise.
     */
    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        val application: SoundsApplication = context?.applicationContext as SoundsApplication
        // The granted flag from the system permission dialog is passed straight to
        // notificationViewModel.
        notificationPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted ->
            notificationViewModel.onPermissionResult(granted)
        }
        application.logger.log("TabNavigationFragment ${hashCode()} onCreate")
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.container_page_layout, container, false)
    }

    /**
     * The order of steps matters here. The dialog helper comes before TabSupport, the player
     * fragment is added before handlers that forward to it, and presenters exist before binders
     * can post messages.
     */
    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        val binding = TabsBinding.bind(view)
        childFragmentSupport = FragmentDialogHelper(this, childFragmentManager)
        // TabSupport is given a callback that collapses the player, the same action as
        // CollapsePlayerMessage.
        tabNavigationHelper = TabSupport(childFragmentSupport) { stopPlayback() }
        val playerScreen = FragmentScreen.PLAYER_FRAGMENT
        // The compact player is placed in R.id.compact_player under the player screen's tag.
        // forwardToPlayerTab later finds it by that same tag.
        childFragmentSupport.addFragmentIfAbsent(
            R.id.compact_player,
            playerScreen.tag,
            playerScreen.createFragment(null),
        )
        // The bus accepts each message type only once, so this registration can succeed only once
        // for messageBus.
        registerMessageHandlers(messageBus)
        // Creates the status message presenter over this binding.
        registerPlayerViews(binding)

        // Snackbars are anchored to the content frame of the inflated layout.
        val snackbarFactory = ViewSnackbarFactory(binding.contentFrame)
        snackbarPresenter = SnackbarPresenter(snackbarFactory)

        // Everything the binders assign (presenter, tabs, player, error and notification view
        // models) may still be null when messages or lifecycle callbacks arrive, which is why each
        // use null-checks it.
        val navigationButtons = MainNavigationController(binding)
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped(
            ExperimentBinder(this, navigationButtons, this, binding, savedState)
        )
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped(PlayerBinder(this, this))

        // The host activity must implement ChangeSource, otherwise this cast throws.
        val changeSourceHost = activity as ChangeSource
        // Paired with removeListener in onDestroyView, so the activity stops asking this fragment
        // once its view is gone.
        changeSourceHost.addListener(backPressedCallback)
    }

    /**
     * Re-announces the current tab to the entry coordinator on each resume. This only happens when
     * both the presenter and the coordinator are present.
     */
    override fun onResume() {
        super.onResume()
        val presenter = tabPresenter
        if (presenter != null) {
            tabChangeListener?.onTabSelected(presenter.currentTab)
        }
    }

    /**
     * The menu item goes to the top fragment of the current tab's navigator. The call falls back
     * to super when there is no presenter, no navigator for the tab, or no current fragment.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            val tabFragment = navigator?.currentFragment()
            return if (tabFragment != null) {
                tabFragment.onOptionsItemSelected(item)
            } else {
                super.onOptionsItemSelected(item)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Undoes what onViewCreated and the binders hooked up: the back listener, the presenter
     * callbacks, the player controller state and the error presenter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val application: SoundsApplication = context?.applicationContext as SoundsApplication
        application.logger.log("TabNavigationFragment ${hashCode()} onDestroyView")
        (activity as ChangeSource).removeListener(backPressedCallback)
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            // Clearing both callbacks stops the presenter from calling back into this fragment
            // after its view is destroyed.
            tabPresenter.setTabChangeListener(null)
            tabPresenter.clearNavigationCallback()
        }
        playerController?.reset()
        errorPresenter?.detach()
    }

    /**
     * Stores true only when an activity is attached and it reports isChangingConfigurations;
     * otherwise it stores false.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putBoolean(
            "TabNavigationFragment_IS_CHANGING_CONFIGURATIONS",
            activity?.isChangingConfigurations == true
        )
    }

    /**
     * Pushes the screen onto the current tab's stack with this fragment's own arguments, which may
     * be null. The same shape is used by the other settings, debug, flags, licenses and favourites
     * openers.
     */
    private fun openDarkModeSettings() {
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (navigator != null) {
                navigator.selectTab(FragmentScreen.DARK_MODE_SETTINGS_FRAGMENT, arguments)
            }
        }
    }

    /**
     * Nothing happens once state has been saved, because fragment transactions can no longer be
     * committed normally at that point. The keyboard is hidden before navigating.
     */
    private fun showEpisodeDetail(message: JourneyMessage) {
        if (!isStateSaved) {
            hideKeyboard()
            val tabPresenter = tabPresenter
            if (tabPresenter != null) {
                tabPresenter.showEpisodeDetail(tabFragments, message)
            }
        }
    }

    private fun openLoggingFragment() {
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (navigator != null) {
                navigator.selectTab(FragmentScreen.LOGGING_FRAGMENT, arguments)
            }
        }
    }

    /**
     * Re-attaches whatever screen and arguments sit at the top of the current tab's navigator,
     * using TabSupport.
     */
    fun restoreTabSelection() {
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            val entry = navigator?.currentEntry()
            if (entry != null) {
                tabNavigationHelper.attachTab(entry.tab, entry.arguments)
            }
        }
    }

    private fun openGalriDorContentList() {
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (navigator != null) {
                navigator.selectTab(FragmentScreen.MY_SOUNDS_CONTENT_LIST_FRAGMENT, arguments)
            }
        }
    }

    /**
     * The toolbar flag is set in a fresh bundle. The stats call happens whenever a presenter
     * exists, even if the current tab has no navigator to navigate with.
     */
    private fun openCategoryIndex(message: ShowCategoryIndexPage) {
        val args = Bundle()
        ToolbarArguments.putShowToolbar(args, true)
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            tabPresenter.sendStats(StatsContext(message.journeyCurrentState))
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (navigator != null) {
                navigator.selectTab(FragmentScreen.CATEGORY_INDEX_PAGE_FRAGMENT, args)
            }
        }
    }

    /**
     * Shown on parentFragmentManager rather than childFragmentManager, so the dialog belongs to
     * the manager that hosts this fragment.
     */
    fun showParentDialog(message: ShowHighlightModel) {
        val args = Bundle()
        HighlightArguments.putArguments(args, message)
        HighlightDialogFragment.show(parentFragmentManager, args)
    }

    /**
     * Returns true only when the current tab's navigator handled navigateBack. It returns false
     * with no presenter or no navigator. handleBackPress relies on this result; NavigateUpMessage
     * ignores it.
     */
    private fun isCurrentTabActive(): Boolean {
        val tabPresenter = tabPresenter
        val tab = if (tabPresenter != null) tabPresenter.currentTab else null
        return if (tab != null) {
            tabFragments[tab]?.navigateBack() == true
        } else {
            false
        }
    }

    // Each message type may have only one handler on the bus.
    private inline fun <reified T : Message> MessageMarshal.registerHandler(noinline handler: (T) -> Unit) {
        // Looks up the reified class, so registering for example PlayOrPauseItemMessage a second
        // time throws with "...: PlayOrPauseItemMessage" in the text.
        val messageClass = T::class
        if (handlers.containsKey(messageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + messageClass.simpleName
            )
        }
        // Copy-on-write: a new map is built and assigned, and the previous map object is never
        // mutated.
        val updatedHandlers = handlers.toMutableMap()
        // The stored lambda accepts any Message and casts it with KClass.cast. A message of
        // another class reaching it would throw ClassCastException.
        updatedHandlers[messageClass] = { message: Message -> handler(messageClass.cast(message)) }
        handlers = updatedHandlers.toMap()
    }

    /**
     * Every handler lambda captures this fragment. Those that need the presenter or the player
     * controller read the field at dispatch time, not at registration.
     */
    private fun registerMessageHandlers(bus: MessageMarshal) {
        // Expands first when popUpPlayer is true or when the player is hidden, then forwards
        // either way. For example, popUpPlayer false with a hidden player falls through to expand;
        // popUpPlayer false with a visible or absent controller only forwards.
        bus.registerHandler<PlayOrPauseItemMessage> { message ->
            if (!message.popUpPlayer) {
                val playerController = playerController
                if (playerController == null || !playerController.isPacHidden()) {
                    forwardToPlayerTab(message)
                    return@registerHandler
                }
            }
            Logger.log("8708", "TabNavigationFragment expanding player via PlayOrPauseItemMessage")
            playerController?.expand()
            forwardToPlayerTab(message)
        }
        bus.registerHandler<ExpandPlayerMessage> {
            playerController?.expand()
        }
        // For an existing queue, the player is expanded only when a controller exists and is
        // hidden. The message is forwarded in every case.
        bus.registerHandler<PlayOrPauseExistingPlayQueueMessage> { message ->
            val playerController = playerController
            if (playerController != null && playerController.isPacHidden()) {
                Logger.log(
                    "8708",
                    "TabNavigationFragment expanding player via PlayOrPauseExistingPlayQueueMessage"
                )
                this.playerController?.expand()
            }
            forwardToPlayerTab(message)
        }
        // Same decision as the item handler: it expands when popUpPlayer is true or the player is
        // hidden, then forwards.
        bus.registerHandler<PlayOrPauseContainerMessage> { message ->
            if (!message.popUpPlayer) {
                val playerController = playerController
                if (playerController == null || !playerController.isPacHidden()) {
                    forwardToPlayerTab(message)
                    return@registerHandler
                }
            }
            Logger.log("8708", "TabNavigationFragment expanding player via PlayOrPauseItemMessage")
            playerController?.expand()
            forwardToPlayerTab(message)
        }
        // Asks the current tab to step back; the returned Boolean is discarded.
        bus.registerHandler<NavigateUpMessage> {
            isCurrentTabActive()
        }
        // Deferred until the application is bootstrapped. SoundPickerBinder then opens the browser
        // for the message text.
        bus.registerHandler<TextMessage> { message ->
            (context?.applicationContext as? SoundsApplication)?.whenBootstrapped(SoundPickerBinder(this, this, message))
        }
        // stopPlayback collapses the player controller.
        bus.registerHandler<CollapsePlayerMessage> {
            stopPlayback()
        }
        // Clears every tab's navigator; the currently selected tab is not changed.
        bus.registerHandler<ClearTabsMessage> {
            stopAllTabs()
        }
        bus.registerHandler<ShowEpisodeDetailPageMessage> { message ->
            showEpisodeDetail(message)
        }
        bus.registerHandler<ShowEpisodeDetailFromPid> { message ->
            showEpisodeDetail(message)
        }
        // Click stats are built from the message metadata and sent before the detail page. They
        // are sent even when showEpisodeDetail then skips navigation because state was saved.
        bus.registerHandler<ShowEpisodeDetailFromMetadataAndSendStat> { message ->
            sendJourneyStats(message.metadata, message.journeyCurrentState, message.journeyOrigin, message.searchContext)
            showEpisodeDetail(message)
        }
        bus.registerHandler<ShowLiveEpisodeDetailForDeepLinkMessage> { message ->
            showEpisodeDetail(message)
        }
        bus.registerHandler<ShowOnDemandEpisodeDetailForDeepLinkMessage> { message ->
            showEpisodeDetail(message)
        }
        bus.registerHandler<ShowScheduleMessage> { message ->
            showScheduleFragment(message)
        }
        bus.registerHandler<ShowCategoryIndexPage> { message ->
            openCategoryIndex(message)
        }
        bus.registerHandler<ShowContainerPage> { message ->
            openContainerPage(message)
        }
        bus.registerHandler<ShowOfflineSettingsMessage> {
            openSettings()
        }
        bus.registerHandler<ShowLicensesMessage> {
            openLicensesFragment()
        }
        // Opens downloads settings and passes the message payload as an extra.
        bus.registerHandler<CompactScreenMessage> { message ->
            showDownloadsSettings(message)
        }
        bus.registerHandler<ShowDebugMessage> {
            openDebugFragment()
        }
        bus.registerHandler<ShowDarkModeSettingsMessage> {
            openDarkModeSettings()
        }
        bus.registerHandler<ShowPushNotificationsSettingsMessage> {
            openPushNotificationsSettings()
        }
        bus.registerHandler<ShowNotificationsSettingsMessage> {
            openNotificationsSettings()
        }
        // DismissMessage opens the flags screen on the current tab.
        bus.registerHandler<DismissMessage> {
            openFlagsFragment()
        }
        // LogModule opens the logging screen on the current tab.
        bus.registerHandler<LogModule> {
            openLoggingFragment()
        }
        bus.registerHandler<ShowFlagOptionsMessage> { message ->
            showFlagOptions(message)
        }
        bus.registerHandler<ShowGalriDorModuleMessage> {
            openGalriDorContentList()
        }
        bus.registerHandler<ShowGalriDorDownloadMessage> { message ->
            handleDownloadsMessage(message)
        }
        bus.registerHandler<ShowGalriDorFavouritesMessage> {
            openGalriDorFavourites()
        }
        bus.registerHandler<ShowSortingDialogMessage> { message ->
            showSortingOptions(message)
        }
        // These four stats messages are only relayed to presenter methods, and each is dropped
        // while the presenter is null.
        bus.registerHandler<SendSelectFromDialStat> { message ->
            tabPresenter?.sendImpressionStats(message.statsContext)
        }
        bus.registerHandler<SendContainerPlayStatMessage> { message ->
            tabPresenter?.handleDialogMessage(message)
        }
        bus.registerHandler<SendQuickPlayOrPauseStatForPlayableItem> { message ->
            tabPresenter?.handleToastMessage(message)
        }
        bus.registerHandler<SendQuickPlayOrPauseStatForContainerItemMessage> { message ->
            tabPresenter?.handleSnackbarMessage(message)
        }
        // The MY_SOUNDS stack is cleared first. The handler then moves to MY_SOUNDS through
        // switchTab, or finds its root fragment by tag when it is already selected. The returned
        // fragment receives the message if it is a MessageReceiver.
        bus.registerHandler<ShowDownloadsAsAccessedFromOfflinePage> { message ->
            tabPresenter?.let { presenter ->
                tabFragments[HomeViewModel.HomeTab.MY_SOUNDS]?.clear()

                val selectedTab = presenter.currentTab
                // From LISTEN, for example, switchTab asks the presenter to select MY_SOUNDS. It
                // then runs selectTab(LISTEN, MY_SOUNDS), which takes the rebuild branch and
                // returns the newly attached MY_SOUNDS root.
                val fragment = if (selectedTab != HomeViewModel.HomeTab.MY_SOUNDS) {
                    switchTab(presenter.currentTab, HomeViewModel.HomeTab.MY_SOUNDS)
                } else {
                    tabNavigationHelper.findFragment(FragmentScreen.MY_SOUNDS_FRAGMENT.tag)
                }
                val messageProvider = fragment as? MessageReceiver
                // The receiver gets a copy with onCorrectTab set to true; the original message is
                // not passed on.
                val correctTabMessage = message.copy(onCorrectTab = true)
                messageProvider?.receiveMessage(correctTabMessage)
            }
        }
        // A new intent is parsed just like the launching one. A non-null result is posted back
        // onto this same bus, and an intent that resolves to nothing is ignored.
        bus.registerHandler<NewIntentMessage> { message ->
            val resolved = parseIntent(message.newIntent)
            if (resolved != null) {
                bus.handleMessage(resolved)
            }
        }
        // requireContext throws if the fragment is no longer attached when the toast message
        // arrives.
        bus.registerHandler<ShowToastMessage> { message ->
            ToastHelper.showToast(requireContext(), message.textResId)
        }
        // Deferred until bootstrap, through ActivityViewModelBinder.
        bus.registerHandler<ShareMessage> { message ->
            dispatchMessageToApp(message)
        }
        bus.registerHandler<ShowStatusMessage> { message ->
            statusMessagePresenter?.show(
                message.messageId,
                message.drawableId,
                message.drawableTintId,
                message.accessibilityAnnouncementId,
                message.onClickAction
            )
        }
        bus.registerHandler<ShowSnackbarMessage> { message ->
            snackbarPresenter?.show(
                message.backgroundColourResId,
                message.textColourResId,
                message.titleResId,
                message.actionResId,
                message.actionCallback
            )
        }
        bus.registerHandler<ShowExternalLinkMessage> { message ->
            openExternalLink(message.link)
        }
        // StopMessage takes the user to this app's notification settings in system Settings.
        bus.registerHandler<StopMessage> {
            openAppNotificationSettings()
        }
    }

    /**
     * API 26 and later take the package through Settings.EXTRA_APP_PACKAGE. Older releases are
     * given "app_package" and "app_uid" extras instead. FLAG_ACTIVITY_NEW_TASK is added in both
     * cases.
     */
    private fun openAppNotificationSettings() {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context?.packageName)
        } else {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra("app_package", context?.packageName)
                .putExtra("app_uid", context?.applicationInfo?.uid)
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun registerPlayerViews(layout: TabsBinding) {
        // Handler() with no argument binds to the current thread's looper, which is the main
        // thread here because this runs from onViewCreated.
        statusMessagePresenter = StatusMessagePresenter(StatusMessageView(layout), TokenHandler(Handler()))
    }

    /**
     * Share intents take priority: an intent that ShareIntentParser turns into a message never
     * reaches the deep link resolver.
     */
    private fun parseIntent(intent: Intent): Message? {
        return ShareIntentParser.parse(intent) ?: deepLinkResolver.resolveIntent(intent)
    }

    /**
     * Runs the checks in order: collapse an expanded player, pop the current tab, switch a
     * non-LISTEN tab to LISTEN, and finally let the activity handle the press. For example, on
     * SEARCH with an empty stack and a collapsed player, the first press selects LISTEN and
     * returns true. A second press on LISTEN returns false.
     */
    private fun handleBackPress(): Boolean {
        return when {
            playerController != null && playerController!!.isExpanded() -> {
                stopPlayback()
                true
            }
            else -> {
                val tabPresenter = tabPresenter
                if (tabPresenter == null) {
                    return false
                }
                if (isCurrentTabActive()) {
                    return true
                }
                val currentTab = tabPresenter.currentTab
                if (currentTab == HomeViewModel.HomeTab.LISTEN) {
                    return false
                }
                tabPresenter.selectTab(HomeViewModel.HomeTab.LISTEN)
                true
            }
        }
    }

    /**
     * Maps the requested tab to its root screen. The navigator that gets cleared is the one for
     * the presenter's current tab, not necessarily oldTab. The method returns null when there is
     * no presenter.
     */
    fun selectTab(oldTab: HomeViewModel.HomeTab, newTab: HomeViewModel.HomeTab): Fragment? {
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            val screen = when (newTab) {
                HomeViewModel.HomeTab.LISTEN -> FragmentScreen.LISTEN_FRAGMENT
                HomeViewModel.HomeTab.SEARCH -> FragmentScreen.SEARCH_FRAGMENT
                HomeViewModel.HomeTab.MY_SOUNDS -> FragmentScreen.MY_SOUNDS_FRAGMENT
                HomeViewModel.HomeTab.MUSIC -> FragmentScreen.MUSIC_FRAGMENT
                HomeViewModel.HomeTab.PODCASTS -> FragmentScreen.PODCASTS_FRAGMENT
            }

            // Reselecting a tab that is at its root notifies the visible page instead of rebuilding it
            return if (oldTab == newTab && navigator != null && navigator.isStackEmpty()) {
                val currentFragment = navigator.currentFragment()
                (currentFragment as? MessageHandlerProvider)?.messageHandler?.handleMessage(TabReselectedMessage)
                currentFragment
            } else {
                // Any other case clears the stack and attaches a fresh root through TabSupport,
                // whose result is returned.
                navigator?.clear()
                tabNavigationHelper.attachTab(screen, null)
            }
        }
        return null
    }

    /**
     * The presenter is told first, so its selected tab matches before selectTab looks up the
     * navigator.
     */
    private fun switchTab(oldTab: HomeViewModel.HomeTab, newTab: HomeViewModel.HomeTab): Fragment? {
        tabPresenter?.selectTab(newTab)
        return selectTab(oldTab, newTab)
    }

    /**
     * The keyboard is hidden before playback. The message is dropped when the player fragment is
     * missing or does not provide a message handler.
     */
    private fun forwardToPlayerTab(message: Message) {
        hideKeyboard()
        val playerTab: Fragment? = tabNavigationHelper.findFragment(FragmentScreen.PLAYER_FRAGMENT.tag)
        if (playerTab is MessageHandlerProvider) {
            val messageHandler = playerTab.messageHandler
            messageHandler?.handleMessage(message)
        }
    }

    private fun stopPlayback() {
        playerController?.collapse()
    }

    /**
     * Each navigator's clear is called.
     */
    private fun stopAllTabs() {
        tabFragments.values.forEach { tab ->
            with(tab) {
                clear()
            }
        }
    }

    /**
     * Reports false when the fragment has no context.
     */
    private fun isLargeScreen(): Boolean {
        return context?.resources?.isTabletLayout() == true
    }

    /**
     * Returns null without a presenter, and Unit once the click stats have been handed to it.
     */
    private fun sendJourneyStats(
        metadata: DisplayableMetadata,
        journeyCurrentState: JourneyCurrentState,
        journeyOrigin: JourneyOrigin,
        searchContext: SearchContext?
    ): Unit? {
        return tabPresenter?.sendClickStats(
            StatsContextFactoryHolder.createStatsContext(metadata, journeyCurrentState, journeyOrigin, searchContext)
        )
    }

    /**
     * View stats are sent before the schedule screen is pushed with the message packed into its
     * arguments.
     */
    private fun showScheduleFragment(message: ShowScheduleMessage) {
        hideKeyboard()
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            tabPresenter.sendViewStats(StatsContext(message.journeyCurrentState))
            val args = Bundle()
            ScheduleArguments().putScheduleMessage(args, message)
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (navigator != null) {
                navigator.selectTab(FragmentScreen.SCHEDULE_FRAGMENT, args)
            }
        }
    }

    /**
     * A brand or series id goes to the brand page when the presenter reports isTabEnabled.
     * Anything else opens the container page that belongs to the current tab. For example, a
     * non-brand id while on PODCASTS opens PODCASTS_CONTAINER_PAGE_FRAGMENT.
     */
    private fun openContainerPage(message: ShowContainerPage) {
        hideKeyboard()
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val screen = when {
                message.containerId.isBrandOrSeries() && tabPresenter.isTabEnabled -> FragmentScreen.BRAND_PAGE_FRAGMENT
                else -> when (tabPresenter.currentTab) {
                    HomeViewModel.HomeTab.LISTEN -> FragmentScreen.LISTEN_CONTAINER_PAGE_FRAGMENT
                    HomeViewModel.HomeTab.SEARCH -> FragmentScreen.SEARCH_CONTAINER_PAGE_FRAGMENT
                    HomeViewModel.HomeTab.MY_SOUNDS -> FragmentScreen.MY_SOUNDS_CONTAINER_PAGE_FRAGMENT
                    HomeViewModel.HomeTab.MUSIC -> FragmentScreen.MUSIC_CONTAINER_PAGE_FRAGMENT
                    HomeViewModel.HomeTab.PODCASTS -> FragmentScreen.PODCASTS_CONTAINER_PAGE_FRAGMENT
                }
            }
            val args = Bundle()
            ContainerPageArguments().putContainerArguments(args, message)
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (navigator != null) {
                navigator.selectTab(screen, args)
            }
        }
    }

    /**
     * A tablet layout gets a centred dialog and other screens a bottom sheet. Both are shown on
     * childFragmentManager under a tag equal to their class name.
     */
    private fun showSortingOptions(message: ShowSortingDialogMessage) {
        val sortingArguments = SortingArguments()
        val args = Bundle()
        sortingArguments.putSortingMessage(args, message)

        val dialog: DialogFragment
        val fragmentTag: String
        if (isLargeScreen()) {
            dialog = SortingOptionsDialogFragment()
            fragmentTag = "SortingOptionsDialogFragment"
        } else {
            dialog = SortingOptionsBottomSheetDialogFragment()
            fragmentTag = "SortingOptionsBottomSheetDialogFragment"
        }
        dialog.arguments = args
        dialog.show(childFragmentManager, fragmentTag)
    }

    /**
     * Flag options are pushed onto the current tab with the flag packed into a fresh bundle.
     */
    private fun showFlagOptions(message: ShowFlagOptionsMessage) {
        val args = Bundle()
        FlagOptionsFragment.FlagOptionsArgs.putFlag(args, message)
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val tabFragment: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (tabFragment != null) {
                tabFragment.selectTab(FragmentScreen.FLAG_OPTIONS_FRAGMENT, args)
            }
        }
    }

    /**
     * Deferred until the application is bootstrapped, through SoundsContextBinder.
     */
    fun handleShowMessage(message: ShowRatingsPromptModel) {
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped(SoundsContextBinder(this, this, message))
    }

    private fun openNotificationsSettings() {
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (navigator != null) {
                navigator.selectTab(FragmentScreen.NOTIFICATIONS_SETTINGS_FRAGMENT, arguments)
            }
        }
    }

    private fun openPushNotificationsSettings() {
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (navigator != null) {
                navigator.selectTab(FragmentScreen.LEGACY_PUSH_NOTIFICATIONS_SETTINGS_FRAGMENT, arguments)
            }
        }
    }

    /**
     * The link string is parsed into a Uri and opened with ACTION_VIEW in a new task.
     */
    private fun openExternalLink(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun openDebugFragment() {
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (navigator != null) {
                navigator.selectTab(FragmentScreen.DEBUG_FRAGMENT, arguments)
            }
        }
    }

    /**
     * The only opener that uses selectTabWithExtra, so the message payload travels alongside this
     * fragment's arguments.
     */
    private fun showDownloadsSettings(message: CompactScreenMessage) {
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (navigator != null) {
                navigator.selectTabWithExtra(FragmentScreen.DOWNLOADS_SETTINGS_FRAGMENT, arguments, message.payload)
            }
        }
    }

    private fun openFlagsFragment() {
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (navigator != null) {
                navigator.selectTab(FragmentScreen.FLAGS_FRAGMENT, arguments)
            }
        }
    }

    private fun openLicensesFragment() {
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (navigator != null) {
                navigator.selectTab(FragmentScreen.LICENSES_FRAGMENT, arguments)
            }
        }
    }

    private fun openSettings() {
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (navigator != null) {
                navigator.selectTab(FragmentScreen.SETTINGS_FRAGMENT, arguments)
            }
        }
    }

    private fun openGalriDorFavourites() {
        val tabPresenter = tabPresenter
        if (tabPresenter != null) {
            val navigator: TabNavigator? = tabFragments[tabPresenter.currentTab]
            if (navigator != null) {
                navigator.selectTab(FragmentScreen.MY_SOUNDS_FAVOURITES_FRAGMENT, arguments)
            }
        }
    }

    /**
     * With showInDialog, downloads open as a dialog on childFragmentManager under the downloads
     * screen tag. Otherwise the screen is pushed onto the current tab with null arguments.
     */
    private fun handleDownloadsMessage(message: ShowGalriDorDownloadMessage) {
        if (message.showInDialog) {
            val dialog = DownloadsFragment()
            dialog.show(childFragmentManager, FragmentScreen.MY_SOUNDS_DOWNLOADS_FRAGMENT.tag)
        } else tabPresenter?.let { presenter ->
            tabFragments[presenter.currentTab]?.selectTab(FragmentScreen.MY_SOUNDS_DOWNLOADS_FRAGMENT, null)
        }
    }

    /**
     * Deferred until bootstrap, through ActivityViewModelBinder with this share message.
     */
    private fun dispatchMessageToApp(message: ShareMessage) {
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped(ActivityViewModelBinder(this, message))
    }

  /**
   * Adapts a handler typed to ShowToastMessage into a plain (Message) -> Unit receiver. receiverClass is only
   * used in the log text. The handler classes below follow the same pattern, each for the message
   * type in its own check.
   */
  class ShowToastMessageHandler(
    private val handler: (ShowToastMessage) -> Unit,
    private val receiverClass: KClass<ShowToastMessage>
  ) : (Message) -> Unit {
    /**
     * A message of another type is logged and ignored instead of thrown. This differs from the
     * cast wrapper built by registerHandler.
     */
    fun forwardIfMatch(message: Message) {
      if (message is ShowToastMessage) {
        handler(message)
      } else {
        // The log tag is MessageMarshal's simple name, which is never null for a named class.
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
      }
    }

    /**
     * Invoking the object as a function runs the same type check.
     */
    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  /**
   * Same pattern as ShowToastMessageHandler, for PlayOrPauseExistingPlayQueueMessage.
   */
  class PlayOrPauseExistingPlayQueueMessageHandler(
    private val handler: (PlayOrPauseExistingPlayQueueMessage) -> Unit,
    private val receiverClass: KClass<PlayOrPauseExistingPlayQueueMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is PlayOrPauseExistingPlayQueueMessage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  /**
   * Same pattern as ShowToastMessageHandler, for SendQuickPlayOrPauseStatForContainerItemMessage.
   */
  class SendQuickPlayOrPauseStatForContainerItemMessageHandler(
    private val handler: (SendQuickPlayOrPauseStatForContainerItemMessage) -> Unit,
    private val receiverClass: KClass<SendQuickPlayOrPauseStatForContainerItemMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is SendQuickPlayOrPauseStatForContainerItemMessage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  /**
   * Same pattern as ShowToastMessageHandler, for SendQuickPlayOrPauseStatForPlayableItem.
   */
  class QuickPlayOrPauseForPlayableHandler(
    private val handler: (SendQuickPlayOrPauseStatForPlayableItem) -> Unit,
    private val receiverClass: KClass<SendQuickPlayOrPauseStatForPlayableItem>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is SendQuickPlayOrPauseStatForPlayableItem) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }

  /**
   * Same pattern as ShowToastMessageHandler, for ShowDownloadsAsAccessedFromOfflinePage.
   */
  class ShowDownloadsAsAccessedFromOfflinePageHandler(
    private val handler: (ShowDownloadsAsAccessedFromOfflinePage) -> Unit,
    private val receiverClass: KClass<ShowDownloadsAsAccessedFromOfflinePage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is ShowDownloadsAsAccessedFromOfflinePage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  /**
   * Same pattern as ShowToastMessageHandler, for ShareMessage.
   */
  class ShareHandler(
    private val handler: (ShareMessage) -> Unit,
    private val receiverClass: KClass<ShareMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is ShareMessage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  /**
   * Same pattern as ShowToastMessageHandler, for SendContainerPlayStatMessage.
   */
  class SendContainerPlayStatMessageHandler(
    private val handler: (SendContainerPlayStatMessage) -> Unit,
    private val receiverClass: KClass<SendContainerPlayStatMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is SendContainerPlayStatMessage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  /**
   * Same pattern as ShowToastMessageHandler, for ShowStatusMessage.
   */
  class ShowStatusMessageHandler(
    private val handler: (ShowStatusMessage) -> Unit,
    private val receiverClass: KClass<ShowStatusMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is ShowStatusMessage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  /**
   * Same pattern as ShowToastMessageHandler, for ShowSnackbarMessage.
   */
  class ShowSnackbarMessageHandler(
    private val handler: (ShowSnackbarMessage) -> Unit,
    private val receiverClass: KClass<ShowSnackbarMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is ShowSnackbarMessage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }
  /**
   * Same pattern as ShowToastMessageHandler, for NewIntentMessage.
   */
  class NewIntentMessageHandler(
    private val handler: (NewIntentMessage) -> Unit,
    private val receiverClass: KClass<NewIntentMessage>
  ) : (Message) -> Unit {
    fun forwardIfMatch(message: Message) {
      if (message is NewIntentMessage) {
        handler(message)
      } else {
        Logger2.log(MessageMarshal::class.simpleName!!,
          "Ignored call to handle message of ${message::class} with receiver for $receiverClass")
      }
    }

    override fun invoke(message: Message) = forwardIfMatch(message)
  }

  // Resolves the fragment-scoped download interruption view model and creates its dispatcher once the fragment is added.
  class PlayerBinder(
    private val fragment: Fragment,
    private val tabNavigationFragment: TabNavigationFragment
  ) : (AppDependencies) -> Unit {
    /**
     * The view model lazy is built first but only resolved when the fragment is added. If the
     * fragment is not added, the call does nothing.
     */
    fun bindSoundsContext(soundsContext: AppDependencies) {
      val fragment = fragment
      // Uses LazyThreadSafetyMode.NONE with no synchronization; this lazy is only read within this
      // call.
      val fragmentIfCreated = lazy(LazyThreadSafetyMode.NONE) { fragment as ViewModelStoreOwner }
      val ignoreDownloadInterruptionViewModelLazy = fragment.createViewModelLazy(
        DownloadInterruptionViewModel::class,
        { fragmentIfCreated.value.viewModelStore },
        {
          // Uses the fragment's default creation extras when it provides them, and
          // CreationExtras.Empty otherwise.
          fragmentIfCreated.value
              .let { it as? HasDefaultViewModelProviderFactory }
              ?.defaultViewModelCreationExtras
              ?: CreationExtras.Empty
        },
        { soundsContext.viewFactory }
      )
      // Resolving the view model store here requires an added fragment. The dispatcher receives
      // this fragment's bus to post to.
      if (fragment.isAdded) {
        val downloadInterruptionViewModel = ignoreDownloadInterruptionViewModelLazy.value
        DownloadInterruptionDispatcher(downloadInterruptionViewModel,
          tabNavigationFragment.messageHandler,
          PlayerReadyCheck(tabNavigationFragment)
        )
      }
    }

    override fun invoke(soundsContext: AppDependencies) = bindSoundsContext(soundsContext)
  }
  // Resolves the activity-scoped browser launch view model and launches the browser for the message text.
  class SoundPickerBinder(
    private val fragment: Fragment,
    private val tabNavigationFragment: TabNavigationFragment,
    private val textMessage: TextMessage
  ) : (AppDependencies) -> Unit {
    /**
     * The view model is scoped to the activity, so fragments of the same activity share it.
     * Nothing happens when the fragment has no activity or is not added.
     */
    fun bindSoundsContext(soundsContext: AppDependencies) {
      val fragment = fragment
      fragment.activity?.let {
        val activity = it
        val viewModelLazy = ViewModelLazy(
          BrowserLaunchViewModel::class,
          { it.viewModelStore },
          { soundsContext.viewFactory },
          { activity.defaultViewModelCreationExtras })
        if (fragment.isAdded) {
          val browserLaunchViewModel = viewModelLazy.value
          // The intent listener is installed before launchBrowser, so the intent it produces is
          // started by this fragment.
          browserLaunchViewModel
            .setIntentListener { intent ->
              tabNavigationFragment.startActivity(intent)
            }
          browserLaunchViewModel
            .launchBrowser(tabNavigationFragment.requireContext(), textMessage.text)
        }
      }
    }

    override fun invoke(soundsContext: AppDependencies) = bindSoundsContext(soundsContext)
  }

    companion object
}
