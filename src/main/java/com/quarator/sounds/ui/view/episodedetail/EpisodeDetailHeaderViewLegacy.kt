package com.quarator.sounds.ui.view.episodedetail

import android.view.View
import app.download.DeleteDownloadDialog

/**
 * The header that hides its download button while downloading is not allowed, and shows it again
 * once it is, if it was shown before.
 */
internal class EpisodeDetailHeaderViewLegacy(rootView: View, downloadActions: DeleteDownloadDialog) :
    EpisodeDetailCommonHeaderView(rootView, downloadActions) {

    private var hiddenWhileDisabled = false

    override fun enableDownloadButton() {
        if (hiddenWhileDisabled) {
            downloadButtonView.visibility = View.VISIBLE
            hiddenWhileDisabled = false
        }
    }

    override fun disableDownloadButton() {
        if (downloadButtonView.visibility == View.VISIBLE) {
            downloadButtonView.visibility = View.GONE
            hiddenWhileDisabled = true
        }
    }
}
