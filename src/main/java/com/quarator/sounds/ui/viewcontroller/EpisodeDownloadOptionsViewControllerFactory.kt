/*
 * Builds the popup download-options menu for one episode and wraps it in an
 * EpisodeDownloadOptionsViewController. The header and the menu items are both chosen from the
 * view model's downloadState and, for queued downloads, its interruption. create is the only
 * public entry point and computes a header and items pair once. The controller gets a lambda that
 * returns that same captured pair. The stop item for an in-progress download is built in create
 * and shared with the item list, so a second lambda given to the controller can change its title
 * in place.
 */
package com.quarator.sounds.ui.viewcontroller

import android.content.res.Resources
import android.view.View
import com.quarator.sounds.R
import com.quarator.sounds.downloads.DownloadState
import com.quarator.sounds.downloads.status.DownloadInterruption
import com.quarator.sounds.messaging.messages.HeaderMessage
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuHeader
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuItem
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuItemType
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionsMenuView
import com.quarator.sounds.ui.viewmodel.EpisodeDownloadOptionsViewModel
import com.quarator.sounds.util.DeviceUtils

class EpisodeDownloadOptionsViewControllerFactory {

    // Queued and errored downloads get a status header; any other state keeps the given header.
    private fun resolveHeader(header: PopupOptionMenuHeader?, resources: Resources, episodeDownloadOptionsViewModel: EpisodeDownloadOptionsViewModel): PopupOptionMenuHeader? {
        // All four headers are built on every call even though at most one is returned, so each of
        // these string resources is read whatever the state.
        val waitingForNetworkSubheading = resources.getString(R.string.waiting_for_wifi_connection_subtitle)
        val waitingForNetworkHeader = PopupOptionMenuHeader(
                accessibilityLongTitle = waitingForNetworkSubheading,
                subheading = waitingForNetworkSubheading,
                title = resources.getString(R.string.waiting_for_wifi_connection_title)
        )

        val downloadQueuedSubtitle = resources.getString(R.string.download_queued_subtitle)
        val queuedHeader = PopupOptionMenuHeader(
                accessibilityLongTitle = downloadQueuedSubtitle,
                subheading = downloadQueuedSubtitle,
                title = resources.getString(R.string.download_queued_title)
        )

        val noNetworkSubtitle = resources.getString(R.string.no_cellular_network_subtitle)
        val noNetworkHeader = PopupOptionMenuHeader(
                accessibilityLongTitle = noNetworkSubtitle,
                subheading = noNetworkSubtitle,
                title = resources.getString(R.string.no_cellular_network_title)
        )

        // With a non-null secondaryTitle, the two-argument format gets primaryTitle then
        // secondaryTitle; when secondaryTitle is null, the one-argument format takes primaryTitle
        // alone.
        val failedSubheading = episodeDownloadOptionsViewModel.secondaryTitle?.let {
            resources.getString(R.string.failed_to_download_subtitle_with_secondaryTitle, episodeDownloadOptionsViewModel.primaryTitle, it)
        } ?: resources.getString(R.string.failed_to_download_subtitle, episodeDownloadOptionsViewModel.primaryTitle)

        val failedHeader = PopupOptionMenuHeader(
                accessibilityLongTitle = failedSubheading,
                subheading = failedSubheading,
                title = resources.getString(R.string.failed_to_download_title)
        )

        return when (episodeDownloadOptionsViewModel.downloadState) {
            DownloadState.Errored -> failedHeader
            DownloadState.Queued -> {
                // For example, Queued with WAITING_FOR_NETWORK yields noNetworkHeader, while
                // Queued with FAILED yields null, so that menu has no header at all.
                when (episodeDownloadOptionsViewModel.interruption) {
                    DownloadInterruption.WAITING_FOR_WIFI -> waitingForNetworkHeader
                    DownloadInterruption.NONE -> queuedHeader
                    DownloadInterruption.WAITING_FOR_NETWORK -> noNetworkHeader
                    DownloadInterruption.FAILED -> null
                }
            }
            else -> header
        }
    }

    /**
     * On phones, states without a status header end up with no header.
     */
    private fun defaultHeader(resources: Resources, viewModel: EpisodeDownloadOptionsViewModel) =
            resolveHeader(null, resources, viewModel)

    /**
     * On tablets, states without a status header show primaryTitle and secondaryTitle, passed
     * positionally to the header constructor.
     */
    private fun headerWithTitles(resources: Resources, viewModel: EpisodeDownloadOptionsViewModel) =
            resolveHeader(PopupOptionMenuHeader(viewModel.primaryTitle, viewModel.secondaryTitle), resources, viewModel)

    /**
     * The downloading stop item comes in as a parameter rather than being built here, so create
     * keeps the same instance that it later retitles.
     */
    private fun createPopupOptionsMenuItems(resources: Resources, episodeDownloadOptionsViewModel: EpisodeDownloadOptionsViewModel, messageHandler: MessageHandler, updatingStopDownloadOptionsMenuItem: PopupOptionMenuItem): List<PopupOptionMenuItem> {
        val removeFromQueueMenuItem = PopupOptionMenuItem(
                type = PopupOptionMenuItemType.DEFAULT,
                title = resources.getString(R.string.remove_download_from_queue_label),
                action = { episodeDownloadOptionsViewModel.stopDownload() },
                icon = R.drawable.ic_more_episode_options_cancel)
        // This item is destructive and has no icon, but it calls stopDownload just like the remove
        // and stop items.
        val deleteDownloadMenuItem = PopupOptionMenuItem(
                type = PopupOptionMenuItemType.DESTRUCTIVE,
                title = resources.getString(R.string.more_episode_action_delete_download),
                action = { episodeDownloadOptionsViewModel.stopDownload() })
        // The artwork pixel size is read from resources when the item is tapped, not when the menu
        // is built.
        val retryDownloadMenuItem = PopupOptionMenuItem(
                type = PopupOptionMenuItemType.DEFAULT,
                title = resources.getString(R.string.retry_download_label),
                action = { episodeDownloadOptionsViewModel.retry(resources.getDimensionPixelSize(R.dimen.fullscreen_player_artwork_size)) },
                icon = R.drawable.ic_more_episode_options_download)
        val goToDownloadSettingsMenuItem = PopupOptionMenuItem(
                type = PopupOptionMenuItemType.DEFAULT,
                title = resources.getString(R.string.go_to_download_settings_label),
                action = { openDownloadSettings(resources, messageHandler) },
                icon = R.drawable.ic_toolbar_settings)
        val stopDownloadMenuItem = PopupOptionMenuItem(
                type = PopupOptionMenuItemType.DEFAULT,
                title = resources.getString(R.string.stop_download_label),
                action = { episodeDownloadOptionsViewModel.stopDownload() },
                icon = R.drawable.ic_more_episode_options_cancel)

        // For example, Errored gives retry then stop, Queued with WAITING_FOR_WIFI gives settings
        // then remove, and Queued with FAILED gives an empty list.
        return when (episodeDownloadOptionsViewModel.downloadState) {
            DownloadState.Downloading -> {
                // Only this item's title can change after the menu is built, so it must be the
                // instance that create passed in.
                listOf(updatingStopDownloadOptionsMenuItem)
            }
            DownloadState.Errored -> listOf(retryDownloadMenuItem, stopDownloadMenuItem)
            DownloadState.Queued -> {
                when (episodeDownloadOptionsViewModel.interruption) {
                    DownloadInterruption.WAITING_FOR_WIFI -> listOf(goToDownloadSettingsMenuItem, removeFromQueueMenuItem)
                    DownloadInterruption.WAITING_FOR_NETWORK -> listOf(removeFromQueueMenuItem)
                    DownloadInterruption.NONE -> listOf(removeFromQueueMenuItem)
                    DownloadInterruption.FAILED -> listOf()
                }
            }
            else -> listOf(deleteDownloadMenuItem)
        }
    }

    private fun openDownloadSettings(resources: Resources, messageHandler: MessageHandler) {
        // Tablets post a settings request message, while phones post DownloadOptionsMessage with
        // true instead.
        if (DeviceUtils.isTablet(resources)) {
            messageHandler.post(HeaderMessage.DownloadSettingsRequestMessage)
        } else {
            messageHandler.post(HeaderMessage.DownloadOptionsMessage(true))
        }
    }

    fun create(
            viewModel: EpisodeDownloadOptionsViewModel,
            messageMarshal: MessageHandler,
            view: View,
            resources: Resources,
            close: () -> Unit
    ): EpisodeDownloadOptionsViewController {
        // The presenter receives the close callback, which is also handed to the controller below.
        val presenter = PopupOptionsMenuPresenter(PopupOptionsMenuView(view), close)

        // This item is shared between the item list and the retitle lambda below, so changing its
        // title changes the item in the list.
        val updatingStopDownloadOptionsMenuItem = PopupOptionMenuItem(
                type = PopupOptionMenuItemType.DESTRUCTIVE,
                title = resources.getString(R.string.stop_download_label),
                action = { viewModel.stopDownload() })

        // The tablet check and the state reads happen once, here; the pair is not rebuilt if the
        // view model's state changes later.
        val menuOptionsFactory = when {
            DeviceUtils.isTablet(resources) -> {
                Pair(headerWithTitles(resources, viewModel), createPopupOptionsMenuItems(resources, viewModel, messageMarshal, updatingStopDownloadOptionsMenuItem))
            }
            else -> {
                Pair(defaultHeader(resources, viewModel), createPopupOptionsMenuItems(resources, viewModel, messageMarshal, updatingStopDownloadOptionsMenuItem))
            }
        }

        // The first lambda always returns the pair captured above; the second swaps the shared
        // stop item's title to the delete-download label whenever the controller calls it.
        return EpisodeDownloadOptionsViewController(presenter, viewModel, close, { menuOptionsFactory }, {
            updatingStopDownloadOptionsMenuItem.title = resources.getString(R.string.more_episode_action_delete_download)
        })
    }

}
