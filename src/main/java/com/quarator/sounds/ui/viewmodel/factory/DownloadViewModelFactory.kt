package com.quarator.sounds.ui.viewmodel.factory

import com.quarator.sounds.ui.viewmodel.DownloadViewModel

/**
 * Builds the view model of one download in the downloads list; each call gives a new one.
 */
interface DownloadViewModelFactory {
    fun createDownloadViewModel(): DownloadViewModel
}
