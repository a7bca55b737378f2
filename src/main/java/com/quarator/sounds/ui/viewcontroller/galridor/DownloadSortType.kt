package com.quarator.sounds.ui.viewcontroller.galridor

import androidx.annotation.StringRes
import com.quarator.sounds.R

/**
 * The options for sorting the downloads list, each with the string resource of its display title.
 */
enum class DownloadSortType(@StringRes val titleResourceId: Int) {
    /**
     * Sort by when the item was downloaded
     */
    ADDED(R.string.downloads_sort_option_added),

    /**
     * Sort alphabetically
     */
    A_TO_Z(R.string.downloads_sort_option_a_to_z),

    /**
     * Sort by expiry
     */
    EXPIRY(R.string.downloads_sort_option_expiry)
}
