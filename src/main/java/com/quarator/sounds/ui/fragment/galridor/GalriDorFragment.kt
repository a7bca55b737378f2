/*
 * Hosts the My Sounds top-level screen and routes its messages between a view controller, a detail
 * pane and the parent fragment. Once the application is bootstrapped, onViewCreated registers
 * message receivers on the marshal, builds the controller around an activity-scoped view model and
 * only then attaches the forwarder that receiveMessage feeds. Opening a module either shows a
 * child fragment in the detail container or sends the message up to the parent, depending on
 * whether the layout has a detail view. onDestroyView releases the forwarder and drops the
 * controller and receivers, and the next onViewCreated registers them again.
 */
package com.quarator.sounds.ui.fragment.galridor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import app.flags.ui.DismissMessage
import app.messages.ShowGalriDorDownloadMessage
import app.messages.PlayOrPauseItemMessage
import app.messages.ShowSortingDialogMessage
import app.messages.ShowGalriDorFavouritesMessage
import app.messages.ShowOfflineSettingsMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.messages.OpenModuleViaHeaderMessage
import app.messages.ShowSettingsMessage
import com.quarator.sounds.messaging.messages.ParentForwardedMessage
import app.messages.TabReselectedMessage
import app.messages.ShowGalriDorModuleMessage
import app.messages.ShowContainerPageMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import app.sounds.ui.FragmentDialogHelper
import com.quarator.sounds.ui.fragment.FragmentHandlerLookup
import com.quarator.sounds.ui.fragment.SettingsFragment
import com.quarator.sounds.ui.fragment.TabFragment
import app.tabs.TabSupport
import com.quarator.sounds.ui.fragment.ratingsprompt.RatingsPromptDialogFragment
import app.message.core.Message
import app.message.core.MessageHandler
import app.message.core.MessageReceiver
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.message.core.MessageQueue as PendingMessageForwarder
import app.swipe.AccountManagementViewModel
import app.ui.binding.PlayerPanelBinding
import com.quarator.sounds.ui.viewcontroller.galridor.GalriDorMenuItem
import com.quarator.sounds.ui.viewcontroller.galridor.GalriDorViewController
import app.container4.GalriDorHomeViewModel
import ratings.DisplayPoint
import ratings.RatingsPromptViewModel
import com.quarator.sounds.util.DeviceUtils
import com.quarator.sounds.util.FragmentNavigator

class GalriDorFragment :
    Fragment(),
    MessageReceiver {

    /**
     * Receivers are registered by messageHandlerSetUp for each new view and cleared in
     * onDestroyView, so the set is empty between views.
     */
    private val messageMarshal = MessageMarshal(this)
    /**
     * Fed by receiveMessage; attach is called only after the controller is built, and release is
     * called in onDestroyView.
     */
    private val forwarder = PendingMessageForwarder(this)
    private var controller: GalriDorViewController? = null

    /**
     * A detail container is present only in the two-pane layout, which makes this the switch
     * between showing a module here and forwarding it.
     */
    private fun hasDetailView(view: View): Boolean {
        return view.findViewById<View>(R.id.detail_view) != null
    }

    private fun isLargeScreen(): Boolean {
        // Without a context this reports a small screen.
        return context?.resources?.let { DeviceUtils.isLargeScreen(it) } ?: false
    }

    private fun messageHandlerSetUp(view: View) {
        messageMarshal.apply {
            // The incoming message is ignored; the controller's currently selected module is
            // opened and then shown, and nothing happens when there is no controller or no
            // selection.
            setMessageReceiver<OpenModuleViaHeaderMessage> { message ->
                controller?.selectedModuleAction?.let {
                    controller?.openModule(it.id)
                    showModuleDetail(view, it)
                }
            }

            // Dropped while no controller exists, for example before bootstrap has finished.
            setMessageReceiver<ShowGalriDorModuleMessage> { message ->
                controller?.let {
                    showModuleDetail(view, message)
                }
            }

            // These messages are handled by the parent fragment
            fragmentMessageForwarder.apply {
                setForwardingToParentFor<DismissMessage>()
                setForwardingToParentFor<ShowEpisodeDetailFromMetadataAndSendStatMessage>()
                setForwardingToParentFor<ShowContainerPageMessage>()
                setForwardingToParentFor<PlayOrPauseItemMessage>()
                setForwardingToParentFor<PlayOrPauseExistingPlayQueueMessage>()
                setForwardingToParentFor<ParentForwardedMessage>()
                setForwardingToParentFor<ShowOfflineSettingsMessage>()
                setForwardingToParentFor<ShowSortingDialogMessage>()
            }

            setMessageReceiver<SendDetailClickedExperimentStatMessage> { message ->
                controller?.trackClick(
                    Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                    message.journeyOrigin,
                    message.programmeContext
                )
            }

            setMessageReceiver<ShowSettingsMessage> { message ->
                if (!isStateSaved) FragmentNavigator.show(SettingsFragment(), parentFragmentManager, TabFragment.SETTINGS_FRAGMENT.tag)
            }

            setMessageReceiver<ShowDownloadsAsAccessedFromOfflinePageMessage> { msg ->
                if (msg.onCorrectTab) {
                    controller?.showOfflineModulesOnly()
                } else {
                    FragmentHandlerLookup.findMessageHandler(this@GalriDorFragment)?.handleMessage(msg)
                }
            }

            setMessageReceiver<TabReselectedMessage> { msg ->
                controller?.resetScroll()
            }
        }
    }

    private fun sendToParent(message: Message) {
        FragmentHandlerLookup.findMessageHandler(this)?.handleMessage(message)
    }

    private fun forwardMessage(message: Message) {
        sendToParent(message)
    }

    private fun showModuleDetail(view: View, message: ShowGalriDorModuleMessage) {
        // A detached fragment has no usable fragment managers, so the request is dropped.
        if (!this@GalriDorFragment.isAdded) {
            return
        }
        val moduleId = message.id

        // Downloads and favourites send their own messages when forwarded; any other module id
        // forwards the original message and uses the generic content list. For example, a
        // favourites id on a small screen sends ShowGalriDorFavouritesMessage to the parent.
        if (moduleId == GalriDorMenuItem.DOWNLOADS.moduleId) {
            showOrForward(view, TabFragment.MY_SOUNDS_DOWNLOADS_FRAGMENT, ShowGalriDorDownloadMessage())
        } else if (moduleId == GalriDorMenuItem.FAVOURITES.moduleId) {
            showOrForward(view, TabFragment.MY_SOUNDS_FAVOURITES_FRAGMENT, ShowGalriDorFavouritesMessage)
        } else {
            showOrForward(view, TabFragment.MY_SOUNDS_CONTENT_LIST_FRAGMENT, message)
        }
    }

    private fun showFragmentAsDetail(fragment: TabFragment) {
        // The helper works on the child fragment manager, so the detail fragment is owned by this
        // fragment. The callback does nothing.
        val tabNavigationHelper = TabSupport(
            FragmentDialogHelper(this, childFragmentManager),
            { }
        )

        if (!isStateSaved) {
            // Places a new fragment in the detail container under its tag; the transaction is
            // skipped once state has been saved.
            tabNavigationHelper.showFragment(R.id.detail_view, fragment.tag, fragment.createNewFragment(null), false)
        }
    }

    private fun showOrForward(view: View, fragment: TabFragment, message: Message) {
        if (hasDetailView(view)) {
            // Without an activity the detail is neither shown nor forwarded.
            if (activity != null) {
                showFragmentAsDetail(fragment)
            }
        } else {
            forwardMessage(message)
        }
    }

    override val messageHandler: MessageHandler
        get() = messageMarshal

    override fun receiveMessage(message: Message) {
        forwarder.forward(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Should be set up only for small screen devices.
        if (!isLargeScreen()) {
            val application = context?.applicationContext as? SoundsApplication
            application?.whenBootstrapped { soundsContext ->
                activity?.let { activity ->
                    val vm: GalriDorHomeViewModel by ViewModelLazy(
                        GalriDorHomeViewModel::class,
                        { activity.viewModelStore },
                        { soundsContext.viewFactory }
                    )
                    if (isAdded) {
                        vm.sendPageView(Page(PageType.MY_SOUNDS))
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.my_sounds_toolbar, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call the toolbar menu below would not be inflated into the options menu.
        setHasOptionsMenu(true)
        // The container attaches the view itself, so attachToRoot is false.
        return inflater.inflate(R.layout.fragment_my_sounds_top_level, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released before the controller is dropped.
        forwarder.release()
        controller?.refresh()
        controller = null
        // The receivers hold the view; onViewCreated registers them again.
        messageMarshal.handlers = emptyMap()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The super implementation is used only while there is no controller; a controller's false
        // result is returned as is.
        return controller?.onOptionsItemSelected(item) ?: super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Receivers must exist before the controller receives the marshal.
        messageHandlerSetUp(view)
        val application = context?.applicationContext as? SoundsApplication
        application?.whenBootstrapped { soundsContext ->
            activity?.let { activity ->
                val profileViewModel: GalriDorHomeViewModel by ViewModelLazy(
                    GalriDorHomeViewModel::class,
                    { activity.viewModelStore },
                    { soundsContext.viewFactory }
                )
                if (isAdded) {
                    // The callback installs the controller's toolbar as the activity's action bar
                    // with its title shown, and does nothing outside an AppCompatActivity.
                    controller = GalriDorViewController(profileViewModel, AccountManagementViewModel(PlayerPanelBinding.bind(view)), messageMarshal, this.isLargeScreen()) { toolbar ->
                        val appCompatActivity = this@GalriDorFragment.activity as? AppCompatActivity
                        appCompatActivity?.setSupportActionBar(toolbar)
                        appCompatActivity?.supportActionBar?.setDisplayShowTitleEnabled(true)
                    }
                    if (this.isLargeScreen()) {
                        // In the two-pane layout the selected module is reported at once so that
                        // the detail pane has content.
                        controller?.notifySelectedModule()
                    }

                    // Attached last so that messages reach a marshal whose controller is already
                    // set.
                    forwarder.attach()
                }
            }
        }

        val ratingsApplication = context?.applicationContext as? SoundsApplication
        // Bootstrap is awaited separately from the controller set-up, so the prompt check does not
        // depend on the controller being built.
        ratingsApplication?.whenBootstrapped { soundsContext ->
            activity?.let { activity ->
                val vm: RatingsPromptViewModel by ViewModelLazy(
                    RatingsPromptViewModel::class,
                    { activity.viewModelStore },
                    { soundsContext.viewFactory }
                )
                if (isAdded) {
                    // The dialog is shown on the parent's fragment manager, and only when the view
                    // model allows a prompt at the My Sounds display point.
                    if (vm.shouldShowPrompt(DisplayPoint.MY_SOUNDS)) {
                        val ratingsFragment = RatingsPromptDialogFragment()
                        ratingsFragment.showPrompt(parentFragmentManager, vm, DisplayPoint.MY_SOUNDS)
                    }
                }
            }
        }
    }
}
