package com.quarator.sounds.ui.view.episodedetail

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ConcatAdapter

/**
 * The episode detail page: its toolbar, the content list that stacks the header, the body and the
 * track list, and the retry view shown in place of the content after a failed load.
 */
interface EpisodeDetailLayout {

    /**
     * A part of the page that can be shown or hidden as a whole.
     */
    interface Section {
        fun setVisible(visible: Boolean)
    }

    fun initialise()
    fun setUpToolbar(toolbarSettingCallback: (Toolbar) -> Unit)
    fun setOnRetryListener(retryListener: () -> Unit)
    fun showContent()
    fun showError()
    fun contentAdapter(): ConcatAdapter
    fun trackListSection(): Section
    fun tearDown()
}
