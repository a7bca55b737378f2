package com.quarator.sounds.ui.viewcontroller

import android.content.res.Resources
import com.quarator.sounds.R
import com.quarator.sounds.playback.platform.share.ShareContent
import com.quarator.sounds.stats.Click
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuItem
import com.quarator.sounds.ui.view.popupoptionsmenu.PopupOptionMenuItemType
import com.quarator.sounds.ui.viewmodel.EpisodeDetailViewModel
import com.quarator.sounds.ui.viewmodel.MoreEpisodeOptionsViewModel

/**
 * Builds the episode overflow menu once and hands it to the popup presenter during construction.
 */
class MoreEpisodeOptionsViewController(
    popupOptionsMenuViewController: PopupOptionsMenuPresenter,
    private val moreEpisodeOptionsViewModel: MoreEpisodeOptionsViewModel,
    private val shareCallback: (content: ShareContent) -> Unit,
    showDeletionConfirmationCallback: () -> Unit,
    resources: Resources
) {

    private val menuItems: List<PopupOptionMenuItem>

    /**
     * The click is tracked even when shareContent() returns null and nothing is shared.
     */
    private val shareItem: PopupOptionMenuItem = PopupOptionMenuItem(
        menuItemType = PopupOptionMenuItemType.DEFAULT,
        title = resources.getString(R.string.more_episode_action_share),
        action = {
            moreEpisodeOptionsViewModel.trackClick(Click.OPEN_SHARE)
            moreEpisodeOptionsViewModel.shareContent()?.let { shareCallback(it) }
        },
        drawableRes = R.drawable.ic_more_episode_options_share,
        accessibilityDescription = resources.getString(R.string.open_share_dialog)
    )

    /**
     * Label and icon are fixed from isSubscribed() at construction, so toggling later does not
     * relabel this item; only a new controller reflects the new state.
     */
    private val subscribeItem: PopupOptionMenuItem =
        if (moreEpisodeOptionsViewModel.isSubscribed()) {
            PopupOptionMenuItem(
                menuItemType = PopupOptionMenuItemType.DEFAULT,
                title = resources.getString(R.string.more_episode_action_unsubscribe),
                action = { moreEpisodeOptionsViewModel.toggleSubscription() },
                drawableRes = R.drawable.ic_more_episode_options_cancel
            )
        } else {
            PopupOptionMenuItem(
                menuItemType = PopupOptionMenuItemType.DEFAULT,
                title = resources.getString(R.string.more_episode_action_subscribe),
                action = { moreEpisodeOptionsViewModel.toggleSubscription() },
                drawableRes = R.drawable.ic_more_episode_options_subscribe
            )
        }

    /**
     * As with subscribeItem, this is chosen once, from isBookmarked().
     */
    private val bookmarkItem: PopupOptionMenuItem =
        if (moreEpisodeOptionsViewModel.isBookmarked()) {
            PopupOptionMenuItem(
                    menuItemType = PopupOptionMenuItemType.DEFAULT,
                    title = resources.getString(R.string.more_episode_action_unbookmark),
                    action = { moreEpisodeOptionsViewModel.toggleBookmark() },
                    drawableRes = R.drawable.ic_more_episode_options_cancel
            )
        } else {
            PopupOptionMenuItem(
                    menuItemType = PopupOptionMenuItemType.DEFAULT,
                    title = resources.getString(R.string.more_episode_action_bookmark),
                    action = { moreEpisodeOptionsViewModel.toggleBookmark() },
                    drawableRes = R.drawable.ic_more_episode_options_bookmark
            )
        }

    init {
        // when is an expression with no else, so a new DownloadButtonAction value needs its own
        // branch. NOT_DOWNLOADABLE yields an empty list.
        menuItems = when (moreEpisodeOptionsViewModel.downloadButtonAction()) {
            EpisodeDetailViewModel.DownloadButtonAction.NOT_DOWNLOADABLE -> {
                listOf()
            }
            EpisodeDetailViewModel.DownloadButtonAction.DOWNLOADABLE -> {
                listOf(
                    PopupOptionMenuItem(
                        menuItemType = PopupOptionMenuItemType.DEFAULT,
                        title = resources.getString(R.string.more_episode_action_download),
                        action = { moreEpisodeOptionsViewModel.download() },
                        drawableRes = R.drawable.ic_more_episode_options_download
                    )
                )
            }
            // Deletion goes through the confirmation callback, not the view model directly.
            EpisodeDetailViewModel.DownloadButtonAction.DELETABLE -> {
                listOf(
                    PopupOptionMenuItem(
                        menuItemType = PopupOptionMenuItemType.DEFAULT,
                        title = resources.getString(R.string.more_episode_action_delete_download),
                        action = showDeletionConfirmationCallback,
                        drawableRes = R.drawable.ic_more_episode_options_cancel
                    )
                )
            }
            // Retryable downloads offer delete, again via confirmation, followed by retry.
            EpisodeDetailViewModel.DownloadButtonAction.RETRYABLE -> {
                listOf(
                    PopupOptionMenuItem(
                        menuItemType = PopupOptionMenuItemType.DEFAULT,
                        title = resources.getString(R.string.more_episode_action_delete_download),
                        action = showDeletionConfirmationCallback,
                        drawableRes = R.drawable.ic_more_episode_options_cancel
                    ),
                    PopupOptionMenuItem(
                        menuItemType = PopupOptionMenuItemType.DEFAULT,
                        title = resources.getString(R.string.more_episode_action_retry_download),
                        action = { moreEpisodeOptionsViewModel.retryDownload() },
                        drawableRes = R.drawable.ic_more_episode_options_download
                    )
                )
            }
        }

        // menuItems must be assigned before this call because buildMenuItems reads it; the
        // properties declared above are already initialised by now.
        popupOptionsMenuViewController.setMenuItems(buildMenuItems())
    }

    /**
     * Order is subscribe (if offered), download items (if offered), bookmark, share. For example,
     * RETRYABLE with both options gives five items: subscribe, delete, retry, bookmark, share;
     * with neither option, only bookmark and share.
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
