package com.quarator.sounds.ui.view.episodedetail

import android.view.View
import app.download.DeleteDownloadDialog

/**
 * The header whose download button stays in place and is only enabled or disabled.
 */
internal class EpisodeDetailHeaderViewWithDownloads(rootView: View, downloadActions: DeleteDownloadDialog) :
    EpisodeDetailCommonHeaderView(rootView, downloadActions) {

    override fun enableDownloadButton() {
        downloadButtonView.isEnabled = true
    }

    override fun disableDownloadButton() {
        downloadButtonView.isEnabled = false
    }
}
