/*
 * Builds the entries of an episode's popup options menu and hands them to the menu presenter once,
 * during construction. The subscribe and bookmark entries are chosen from the view model's state
 * at that moment, and the download entries come from its download button action. buildMenuItems
 * then assembles them in a fixed order, filtered by the view model's option checks. Because every
 * entry is held in a val, its title and icon stay as computed at construction even after a toggle
 * changes the underlying state.
 */
package com.quarator.sounds.ui.viewcontroller

import android.content.res.Resources
import com.quarator.sounds.R
import app.share3.ShareContentItem
import com.quarator.sounds.stats.Click
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuItem
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuItemType
import com.quarator.sounds.ui.viewmodel.EpisodeDetailViewModel
import com.quarator.sounds.ui.viewmodel.MoreEpisodeOptionsViewModel

class MoreEpisodeOptionsViewController(
    popupOptionsMenuViewController: PopupOptionsMenuPresenter,
    private val moreEpisodeOptionsViewModel: MoreEpisodeOptionsViewModel,
    private val shareCallback: (content: ShareContentItem) -> Unit,
    showDeletionConfirmationCallback: () -> Unit,
    resources: Resources
) {

    /**
     * Download-related entries, which are empty when the episode is not downloadable; this is
     * assigned in init before buildMenuItems reads it.
     */
    private val menuItems: List<PopupOptionMenuItem>

    /**
     * The click is tracked before share content is requested, and the share callback runs only
     * when shareContent returns a non-null item.
     */
    private val shareItem: PopupOptionMenuItem = PopupOptionMenuItem(
        type = PopupOptionMenuItemType.DEFAULT,
        title = resources.getString(R.string.more_episode_action_share),
        action = {
            moreEpisodeOptionsViewModel.trackClick(Click.OPEN_SHARE)
            moreEpisodeOptionsViewModel.shareContent()?.let { shareCallback(it) }
        },
        icon = R.drawable.ic_more_episode_options_share,
        accessibilityDescription = resources.getString(R.string.open_share_dialog)
    )

    /**
     * The subscribe or unsubscribe wording is picked from isSubscribed at construction, and both
     * variants call the same toggleSubscription.
     */
    private val subscribeItem: PopupOptionMenuItem =
        if (moreEpisodeOptionsViewModel.isSubscribed()) {
            PopupOptionMenuItem(
                type = PopupOptionMenuItemType.DEFAULT,
                title = resources.getString(R.string.more_episode_action_unsubscribe),
                action = { moreEpisodeOptionsViewModel.toggleSubscription() },
                icon = R.drawable.ic_more_episode_options_cancel
            )
        } else {
            PopupOptionMenuItem(
                type = PopupOptionMenuItemType.DEFAULT,
                title = resources.getString(R.string.more_episode_action_subscribe),
                action = { moreEpisodeOptionsViewModel.toggleSubscription() },
                icon = R.drawable.ic_more_episode_options_subscribe
            )
        }

    /**
     * The bookmark or unbookmark wording is fixed from isBookmarked at construction, and both
     * variants call the same toggleBookmark.
     */
    private val bookmarkItem: PopupOptionMenuItem =
        if (moreEpisodeOptionsViewModel.isBookmarked()) {
            PopupOptionMenuItem(
                    type = PopupOptionMenuItemType.DEFAULT,
                    title = resources.getString(R.string.more_episode_action_unbookmark),
                    action = { moreEpisodeOptionsViewModel.toggleBookmark() },
                    icon = R.drawable.ic_more_episode_options_cancel
            )
        } else {
            PopupOptionMenuItem(
                    type = PopupOptionMenuItemType.DEFAULT,
                    title = resources.getString(R.string.more_episode_action_bookmark),
                    action = { moreEpisodeOptionsViewModel.toggleBookmark() },
                    icon = R.drawable.ic_more_episode_options_bookmark
            )
        }

    init {
        // The four download states map to zero, one or two entries. For example, RETRYABLE yields
        // delete followed by retry, in that order.
        menuItems = when (moreEpisodeOptionsViewModel.downloadButtonAction()) {
            EpisodeDetailViewModel.DownloadButtonAction.NOT_DOWNLOADABLE -> {
                listOf()
            }
            EpisodeDetailViewModel.DownloadButtonAction.DOWNLOADABLE -> {
                listOf(
                    PopupOptionMenuItem(
                        type = PopupOptionMenuItemType.DEFAULT,
                        title = resources.getString(R.string.more_episode_action_download),
                        action = { moreEpisodeOptionsViewModel.download() },
                        icon = R.drawable.ic_more_episode_options_download
                    )
                )
            }
            // Deletion calls the supplied confirmation callback instead of the view model, so
            // nothing is deleted directly from this menu entry.
            EpisodeDetailViewModel.DownloadButtonAction.DELETABLE -> {
                listOf(
                    PopupOptionMenuItem(
                        type = PopupOptionMenuItemType.DEFAULT,
                        title = resources.getString(R.string.more_episode_action_delete_download),
                        action = showDeletionConfirmationCallback,
                        icon = R.drawable.ic_more_episode_options_cancel
                    )
                )
            }
            EpisodeDetailViewModel.DownloadButtonAction.RETRYABLE -> {
                listOf(
                    PopupOptionMenuItem(
                        type = PopupOptionMenuItemType.DEFAULT,
                        title = resources.getString(R.string.more_episode_action_delete_download),
                        action = showDeletionConfirmationCallback,
                        icon = R.drawable.ic_more_episode_options_cancel
                    ),
                    PopupOptionMenuItem(
                        type = PopupOptionMenuItemType.DEFAULT,
                        title = resources.getString(R.string.more_episode_action_retry_download),
                        action = { moreEpisodeOptionsViewModel.retryDownload() },
                        icon = R.drawable.ic_more_episode_options_download
                    )
                )
            }
        }

        // This runs after the property initializers above, since Kotlin executes initializers and
        // init blocks in declaration order. As a result, subscribeItem, bookmarkItem, shareItem
        // and menuItems are all set before buildMenuItems reads them.
        popupOptionsMenuViewController.setItems(buildMenuItems())
    }

    /**
     * The order is subscribe if offered, then the download entries if offered, then bookmark and
     * share, which are always added. For example, with both options on and a DOWNLOADABLE episode,
     * the list holds four entries, and with neither option it holds two.
     */
    fun buildMenuItems(): List<PopupOptionMenuItem> {
        val items = mutableListOf<PopupOptionMenuItem>()
        if (moreEpisodeOptionsViewModel.hasSubscribeOption()) {
            items.add(subscribeItem)
        }

        if (moreEpisodeOptionsViewModel.hasDownloadOptions()) {
            items.addAll(menuItems)
        }

        items.add(bookmarkItem)
        items.add(shareItem)

        return items
    }
}
