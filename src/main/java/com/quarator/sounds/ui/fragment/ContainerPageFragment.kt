/*
 * Hosts a container page. It inflates the layout and installs the toolbar as the action bar. It
 * then waits for the application to bootstrap so it can get a ContainerPageViewModel, fill it from
 * the fragment arguments, and build either the regular (wide) or compact page view. Each page view
 * is wired to header, title and main view controllers, all sharing one MessageMarshal. The sort
 * menu presenter is built only once two things have happened, in either order: the options menu
 * has been inflated and the main controller has invoked its readiness callback. Child messages are
 * either forwarded to the parent or handled here for tracking and sharing.
 */
package com.quarator.sounds.ui.fragment

import app.containerpage.ContainerPageTitlePresenter
import app.header.TitleView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import app.messages.ShareContentMessage
import app.messages.NavigateUpMessage as DismissMessage
import app.messages.ShowSortingDialogMessage
import app.messages.OpenModuleMessage
import app.messages.SendDetailClickedExperimentStatMessage
import com.quarator.sounds.messaging.messages.ParentForwardedMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.messages.ShowContainerPageMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.arguments.ContainerPageArguments
import app.container4.ContainerPageViewModel
import app.header.ImageHeaderView
import app.header.PageView
import app.sounds.ui.shareText
import com.quarator.sounds.statscore.Click
import container.ContainerPagePresenter
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.listen.ContainerPageCompactView
import com.quarator.sounds.ui.view.listen.RegularContainerPageView
import com.quarator.sounds.ui.viewcontroller.ContainerPageImageHeaderViewController
import com.quarator.sounds.ui.viewcontroller.ContainerPageViewController
import com.quarator.sounds.util.DeviceUtils

class ContainerPageFragment : Fragment() {

    /**
     * Assigned inside the bootstrap callback, before the main controller that owns the readiness
     * callback is created, so it is set by the time viewPrepared becomes true.
     */
    private lateinit var containerPageContentView: PageView
    private lateinit var containerPageView: View

    /**
     * Stays null until bootstrap finishes and a layout is built; every use goes through a safe
     * call, so messages or lifecycle calls arriving earlier do nothing.
     */
    private var pageViewController: ContainerPageViewController? = null
    /**
     * Until this exists, onOptionsItemSelected returns false and clicks on the sort action view
     * are ignored.
     */
    private var sortMenuController: ContainerPagePresenter? = null
    private var cache: HashMap<Int, Fragment>? = null
    /**
     * Built at construction with this fragment, so receivers and forwarders can be registered in
     * onViewCreated before any controller exists.
     */
    private val messageMarshal: MessageMarshal = MessageMarshal(this)
    /**
     * Together with viewPrepared, this gates creation of sortMenuController; each flag is set from
     * a different asynchronous path.
     */
    private var menuCreated = false
    private var viewPrepared = false

    private fun createHeaderViewController(pageViewModel: ContainerPageViewModel, headerView: ImageHeaderView): ContainerPageImageHeaderViewController {
        return ContainerPageImageHeaderViewController(pageViewModel, headerView, messageMarshal, resources)
    }

    private fun createMainViewController(pageViewModel: ContainerPageViewModel, containerPageView: PageView): ContainerPageViewController {
        // isWideLayout is read again here, when the controller is constructed. The trailing lambda
        // is the readiness callback: it marks the view prepared and retries creating the menu
        // presenter.
        return ContainerPageViewController(pageViewModel, containerPageView, isWideLayout(), messageMarshal) {
            viewPrepared = true
            createMenuViewControllerWhenReady()
        }
    }

    private fun createMenuViewControllerWhenReady() {
        // Called from both paths, and only the second call passes this check. For example, if the
        // menu is inflated first, menuCreated is true but viewPrepared is false, so nothing
        // happens until the view callback runs.
        if (menuCreated && viewPrepared) {
            (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { ctx ->
                val viewModel by viewModels<ContainerPageViewModel> { ctx.viewFactory }
                // Skips building the presenter if the fragment is no longer added when the
                // bootstrap callback runs.
                if (isAdded) {
                    sortMenuController = ContainerPagePresenter(viewModel, containerPageContentView, messageMarshal)
                }
            }
        }
    }

    private fun createTitleController(pageViewModel: ContainerPageViewModel, titleView: TitleView): ContainerPageTitlePresenter {
        return ContainerPageTitlePresenter(pageViewModel, titleView)
    }

    /**
     * Differs from createViewForRegular only in the page view class that is built.
     */
    private fun createViewForCompact(view: View, pageViewModel: ContainerPageViewModel) {
        val compactView = ContainerPageCompactView(
                view,
                { headerView -> createHeaderViewController(pageViewModel, headerView) },
                { titleView -> createTitleController(pageViewModel, titleView) }
        )
        containerPageContentView = compactView

        val mainViewController = createMainViewController(pageViewModel, compactView)

        // Registered so the controller receives this fragment's lifecycle events; onDestroyView
        // removes it again.
        lifecycle.addObserver(mainViewController)
        pageViewController = mainViewController

    }

    private fun createViewForRegular(view: View, pageViewModel: ContainerPageViewModel) {
        val regularView = RegularContainerPageView(
                view,
                { headerView -> createHeaderViewController(pageViewModel, headerView) },
                { titleView -> createTitleController(pageViewModel, titleView) }
        )
        containerPageContentView = regularView

        val mainViewController = createMainViewController(pageViewModel, regularView)

        lifecycle.addObserver(mainViewController)
        pageViewController = mainViewController
    }

    private fun initMessageMarshal() {
        // Messages of these seven types are passed up to the parent rather than handled here.
        messageMarshal
                .createForwarder()
                .apply {
                    setForwardingToParentFor<ShowEpisodeDetailFromMetadataAndSendStatMessage>()
                    setForwardingToParentFor<PlayOrPauseExistingPlayQueueMessage>()
                    setForwardingToParentFor<DismissMessage>()
                    setForwardingToParentFor<ShowContainerPageMessage>()
                    setForwardingToParentFor<ShowSortingDialogMessage>()
                    setForwardingToParentFor<ParentForwardedMessage>()
                    setForwardingToParentFor<ShowDownloadsAsAccessedFromOfflinePageMessage>()
                }


        // Locally handled messages are sent to pageViewController; if it does not exist yet, they
        // are dropped.
        messageMarshal
                .setMessageReceiver<SendDetailClickedExperimentStatMessage> {
                    pageViewController?.trackClick(
                        Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                        it.journeyOrigin,
                        it.programmeContext
                    )
                }

        messageMarshal
                .setMessageReceiver<ShareContentMessage> { message ->
                    message.shareContentItem.apply {
                        shareText(subject, body, appChoiceTitle) {
                            pageViewController?.setFilter(it)
                        }
                    }
                }


        messageMarshal
                .setMessageReceiver<OpenModuleMessage> {
                    pageViewController?.trackModuleImpression(it.moduleId, it.moduleIndex, it.journeyOrigin)
                }
    }

    /**
     * Helper function to work out if we're in a wide or compact layout
     *
     * @return true if wide layout False if compact layout
     */
    private fun isWideLayout(): Boolean {
        // With no context, such as when detached, this returns false and the compact layout is
        // chosen.
        return context?.resources?.let {
            DeviceUtils.isWideScreen(it)
        } ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needed so onCreateOptionsMenu runs; that call is the only place menuCreated is set.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_container_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.setSupportActionBar(view.findViewById<Toolbar>(R.id.non_collapsing_toolbar))
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        // Shows the up arrow and hides the action bar's own title text.
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowTitleEnabled(false)

        containerPageView = view

        // Receivers are registered before bootstrap so they are in place before any controller can
        // send a message.
        initMessageMarshal()

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { ctx ->

            val viewModel by viewModels<ContainerPageViewModel> { ctx.viewFactory }
            if (isAdded) {

                // If there are no arguments, the view model is left unpopulated.
                arguments?.let {
                    ContainerPageArguments()
                        .populateViewModel(viewModel, it)
                }

                // The layout is chosen once per view creation, from the screen resources available
                // at that moment.
                if (isWideLayout()) {
                    createViewForRegular(containerPageView, viewModel)
                } else {
                    createViewForCompact(containerPageView, viewModel)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sorting_toolbar, menu)

        val item = menu.findItem(R.id.action_sort)

        // The action view's click is turned back into a menu item lookup by the view's id, so it
        // follows the same presenter path as onOptionsItemSelected.
        item.actionView.setOnClickListener {
            sortMenuController?.onMenuItemSelected(menu.findItem(it.id))
        }
        menuCreated = true
        createMenuViewControllerWhenReady()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return sortMenuController?.onMenuItemSelected(item) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Page view reporting is triggered here, whenever instance state is saved.
        pageViewController?.onPageViewed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The controller is released before it is unregistered as an observer; the field itself is
        // not cleared.
        pageViewController?.release()
        pageViewController?.let { lifecycle.removeObserver(it) }

        clearCache()
    }

    fun clearCache() {
        cache?.clear()
    }
}
