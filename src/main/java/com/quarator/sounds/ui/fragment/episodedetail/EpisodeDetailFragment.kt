/*
 * Builds and drives an episode detail screen. Once the view exists, it waits for the application
 * to bootstrap, gets the view model from the sounds context's factory, and builds a phone or
 * tablet layout whose header and body are single-item adapters. Each adapter creates its
 * controller on bind and clears it on unbind, so the header and body controller fields are set
 * only while their rows are bound; onResume refreshes them through those fields. A MessageMarshal
 * forwards several message types to the parent fragment and handles track options and downloads
 * settings here. isTablet picks between dialog and bottom-sheet variants throughout.
 */
package com.quarator.sounds.ui.fragment.episodedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.download.DeleteDownloadDialog
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import app.flags.ui.DismissMessage
import app.messages.PlayOrPauseItemMessage
import com.quarator.sounds.messaging.messages.ParentForwardedMessage
import app.messages.ShowContainerPageMessage
import com.quarator.sounds.messaging.messages.ShowTrackOptionsMessage
import settings.CompactScreenMessage
import app.settings.messages.DownloadsSettingsMessage
import com.quarator.sounds.ui.fragment.DownloadsSettingsFragment
import com.quarator.sounds.ui.fragment.TabFragment
import com.quarator.sounds.ui.fragment.fragmentarguments.FragmentArgumentsHelper
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.episodedetail.EpisodeDetailBodyView
import com.quarator.sounds.ui.view.episodedetail.EpisodeDetailBodyViewImpl
import com.quarator.sounds.ui.view.episodedetail.EpisodeDetailHeaderView
import com.quarator.sounds.ui.view.episodedetail.EpisodeDetailHeaderViewLegacy
import com.quarator.sounds.ui.view.episodedetail.EpisodeDetailHeaderViewWithDownloads
import com.quarator.sounds.ui.view.episodedetail.EpisodeDetailLayout
import com.quarator.sounds.ui.view.episodedetail.EpisodeDetailPhoneLayout
import com.quarator.sounds.ui.view.episodedetail.EpisodeDetailTabletLayout
import app.sharing.SingleItemAdapter
import com.quarator.sounds.ui.viewcontroller.EpisodeDetailBodyViewController
import com.quarator.sounds.ui.viewcontroller.EpisodeDetailHeaderViewController
import com.quarator.sounds.ui.viewcontroller.EpisodeDetailViewController
import com.quarator.sounds.ui.viewmodel.EpisodeDetailViewModel
import com.quarator.sounds.util.DeviceUtils
import com.quarator.sounds.util.FragmentNavigator
import com.quarator.sounds.util.createAlertDialogBuilderProvider

class EpisodeDetailFragment : Fragment() {

    /**
     * Created along with the fragment and shared by the main and header controllers; its
     * forwarding rules and receivers are set in initMessageMarshal, before any controller exists.
     */
    private val messageMarshal = MessageMarshal(this)
    /**
     * Assigned only inside the bootstrap callback while the fragment is added; until then menu
     * handling returns false and onDestroyView only calls super.
     */
    private var viewController: EpisodeDetailViewController? = null
    /**
     * Non-null only between the header adapter's onBind and onUnbind; onResume skips a null
     * controller.
     */
    private var headerViewController: EpisodeDetailHeaderViewController? = null
    private var bodyViewController: EpisodeDetailBodyViewController? = null

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_episode_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // lets wire up all of our dependencies
        val alertDialogBuilderProvider = view.context.createAlertDialogBuilderProvider()
        val downloadManagementDialogHelper = DeleteDownloadDialog(alertDialogBuilderProvider)
        // Forwarding and receivers are registered before the bootstrap callback builds controllers
        // that send through messageMarshal.
        initMessageMarshal()
        // Now we have a sound context this will call the passed function with the context we can access our dependencies
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            // We can now get the viewmodel from here
            val viewModel by viewModels<EpisodeDetailViewModel> { soundsContext.viewFactory }
            // The controllers read resources and the activity, so nothing is built once the
            // fragment is no longer added.
            if (isAdded) {
                viewController = if (isTablet()) {
                    createTabletViewController(view, viewModel, downloadManagementDialogHelper)
                } else {
                    createPhoneViewController(view, viewModel, downloadManagementDialogHelper)
                }
                // Arguments reach the view model only after the controller exists; with no
                // arguments the view model is left unchanged.
                arguments?.let { FragmentArgumentsHelper.applyArguments(viewModel, it) }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewController?.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Comparing with true turns a missing controller, a null result, into false.
        return viewController?.handleHomeMenuItem(item) == true
    }

    override fun onResume() {
        super.onResume()
        // Refreshes download controls and broadcast state each time the screen returns, but only
        // for rows that are currently bound.
        headerViewController?.updateDownloadControls()
        bodyViewController?.updateBroadcastState()
    }

    private fun createPhoneViewController(
        view: View,
        model: EpisodeDetailViewModel,
        downloadManagementDialogHelper: DeleteDownloadDialog
    ): EpisodeDetailViewController {
        // The phone and tablet builders differ only in the layout class; both adapters share one
        // delete-download dialog helper.
        val headerAdapter = createHeaderAdapter(model, downloadManagementDialogHelper)
        val bodyAdapter = createBodyAdapter(model, downloadManagementDialogHelper)
        val episodeDetailLayout = EpisodeDetailPhoneLayout(view, headerAdapter, bodyAdapter)
        return createViewController(model, episodeDetailLayout)
    }

    private fun createTabletViewController(
        view: View,
        model: EpisodeDetailViewModel,
        downloadManagementDialogHelper: DeleteDownloadDialog
    ): EpisodeDetailViewController {
        val headerAdapter = createHeaderAdapter(model, downloadManagementDialogHelper)
        val bodyAdapter = createBodyAdapter(model, downloadManagementDialogHelper)
        val episodeDetailLayout = EpisodeDetailTabletLayout(view, headerAdapter, bodyAdapter)
        return createViewController(model, episodeDetailLayout)
    }

    private fun createViewController(
        model: EpisodeDetailViewModel,
        episodeDetailLayout: EpisodeDetailLayout
    ): EpisodeDetailViewController {
        // Installs the layout's toolbar as the action bar, with the up arrow and without a title;
        // nothing happens if the activity is missing or is not an AppCompatActivity.
        val toolbarCallback = { toolbar: Toolbar ->
            val activity = activity as? AppCompatActivity
            if (activity != null) {
                activity.setSupportActionBar(toolbar)
                activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                activity.supportActionBar?.setDisplayShowTitleEnabled(false)
            }
        }
        return EpisodeDetailViewController(model, episodeDetailLayout, messageMarshal, toolbarCallback)
    }

    private fun createHeaderAdapter(
        episodeDetailViewModel: EpisodeDetailViewModel,
        downloadManagementDialogHelper: DeleteDownloadDialog
    ): SingleItemAdapter {
        // Each bind creates a new header view and controller and attaches it; unbind detaches that
        // controller and clears the field.
        return SingleItemAdapter(
            R.layout.episode_detail_header,
            onBind = {
                val view = it.itemView
                val headerView = createHeaderView(episodeDetailViewModel, view, downloadManagementDialogHelper)
                headerViewController = createHeaderViewController(episodeDetailViewModel, headerView)
                headerViewController?.attach()
            },
            onUnbind = {
                headerViewController?.detach()
                headerViewController = null
            }
        )
    }

    private fun createBodyAdapter(
        episodeDetailViewModel: EpisodeDetailViewModel,
        downloadManagementDialogHelper: DeleteDownloadDialog
    ): SingleItemAdapter {
        // Same pattern as the header: onBind starts a new body controller, and onUnbind stops it
        // and clears the field.
        return SingleItemAdapter(
            R.layout.episode_detail_body,
            onBind = {
                val view = it.itemView
                val bodyView = EpisodeDetailBodyViewImpl(view, downloadManagementDialogHelper)
                bodyViewController = createBodyViewController(episodeDetailViewModel, bodyView)
                bodyViewController?.onStart()
            },
            onUnbind = {
                bodyViewController?.onStop()
                bodyViewController = null
            }
        )
    }

    private fun createHeaderView(
        episodeDetailViewModel: EpisodeDetailViewModel,
        headerView: View,
        downloadManagementDialogHelper: DeleteDownloadDialog
    ): EpisodeDetailHeaderView {
        // isLive is read when the header binds: true gives the header with download controls,
        // false the legacy header.
        return if (episodeDetailViewModel.isLive) {
            EpisodeDetailHeaderViewWithDownloads(headerView, downloadManagementDialogHelper)
        } else {
            EpisodeDetailHeaderViewLegacy(headerView, downloadManagementDialogHelper)
        }
    }

    private fun createHeaderViewController(
        model: EpisodeDetailViewModel,
        view: EpisodeDetailHeaderView
    ): EpisodeDetailHeaderViewController {
        // Both sizes are read from dimension resources as pixel sizes; the header and body
        // builders compute the same specification separately.
        val artworkSize = resources.getDimensionPixelSize(R.dimen.fullscreen_player_artwork_size)
        val stationLogoSize = resources.getDimensionPixelSize(R.dimen.episode_detail_station_logo)
        val viewSpec = EpisodeDetailViewController.EpisodeDetailViewSpecification(artworkSize, stationLogoSize)
        // Tablets get a dialog and phones a bottom sheet, shown on childFragmentManager so it
        // belongs to this fragment; each variant gets its own tag.
        val showMoreOptionsCallback = {
            val dialog: DialogFragment
            val tag: String
            if (isTablet()) {
                dialog = MoreEpisodeOptionsDialogFragment()
                tag = "MoreEpisodeOptionsDialogFragment"
            } else {
                dialog = MoreEpisodeOptionsBottomSheetDialogFragment()
                tag = "MoreEpisodeOptionsBottomSheetDialogFragment"
            }
            dialog.show(childFragmentManager, tag)
            Unit
        }
        // Follows the same tablet/phone choice as the more-options callback, for the download
        // options dialog.
        val showDownloadOptionsCallback = {
            val dialog: DialogFragment
            val tag: String
            if (isTablet()) {
                dialog = EpisodeDownloadOptionsDialogFragment()
                tag = "EpisodeDownloadOptionsDialogFragment"
            } else {
                dialog = EpisodeDownloadOptionsBottomSheetDialogFragment()
                tag = "EpisodeDownloadOptionsBottomSheetDialogFragment"
            }
            dialog.show(childFragmentManager, tag)
        }
        // isTablet is evaluated once, when the controller is created.
        return EpisodeDetailHeaderViewController(
            model,
            view,
            messageMarshal,
            viewSpec,
            isTablet(),
            showMoreOptionsCallback,
            showDownloadOptionsCallback
        )
    }

    private fun createBodyViewController(
        model: EpisodeDetailViewModel,
        view: EpisodeDetailBodyView
    ): EpisodeDetailBodyViewController {
        val artworkSize = resources.getDimensionPixelSize(R.dimen.fullscreen_player_artwork_size)
        val stationLogoSize = resources.getDimensionPixelSize(R.dimen.episode_detail_station_logo)
        val viewSpec = EpisodeDetailViewController.EpisodeDetailViewSpecification(artworkSize, stationLogoSize)
        return EpisodeDetailBodyViewController(model, view, viewSpec)
    }

    private fun initMessageMarshal() {
        // These messages are not handled here and are passed on to the parent fragment
        val forwarder = messageMarshal.fragmentMessageForwarder
        // Messages of these six types are not handled here and go to the parent fragment instead.
        forwarder.setForwardingToParentFor<ShowContainerPageMessage>()
        forwarder.setForwardingToParentFor<PlayOrPauseItemMessage>()
        forwarder.setForwardingToParentFor<ParentForwardedMessage>()
        forwarder.setForwardingToParentFor<DismissMessage>()
        forwarder.setForwardingToParentFor<ShowEpisodeDetailFromMetadataAndSendStatMessage>()
        forwarder.setForwardingToParentFor<CompactScreenMessage>()
        messageMarshal.setMessageReceiver<ShowTrackOptionsMessage> { message ->
            if (!isStateSaved) {
                val dialog: DialogFragment
                val tag: String
                if (isTablet()) {
                    dialog = TrackOptionsDialogFragment()
                    tag = "TrackOptionsDialogFragment"
                } else {
                    dialog = TrackOptionsBottomSheetDialogFragment()
                    tag = "TrackOptionsBottomSheetDialogFragment"
                }
                val arguments = Bundle()
                // The message's track is passed to the dialog as a Parcelable argument under the
                // key "track".
                arguments.putParcelable("track", message.track)
                dialog.arguments = arguments
                dialog.show(childFragmentManager, tag)
            }
        }
        messageMarshal.setMessageReceiver<DownloadsSettingsMessage> {
            // Navigation is skipped after state is saved for the same reason as the track dialog.
            if (!isStateSaved) {
                val fragment = DownloadsSettingsFragment()
                // Uses parentFragmentManager, not childFragmentManager, with the tag defined by
                // TabFragment.DOWNLOADS_SETTINGS_FRAGMENT.
                FragmentNavigator.navigateTo(fragment, parentFragmentManager, TabFragment.DOWNLOADS_SETTINGS_FRAGMENT.tag)
            }
        }
    }

    private fun isTablet(): Boolean {
        // Without a context, such as after detaching, this returns false, so phone variants are
        // chosen.
        context?.resources?.let {
            return DeviceUtils.isTablet(it)
        }
        return false
    }
}
