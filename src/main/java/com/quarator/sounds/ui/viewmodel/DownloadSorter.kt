/*
 * Orders download view models for the three sort types; each one returns a new sorted list and
 * leaves the input list as it was.
 */
package com.quarator.sounds.ui.viewmodel

import com.quarator.sounds.ui.viewcontroller.galridor.DownloadSortType
import java.util.Locale

class DownloadSorter {

    /**
     * Lowercases the key and drops one leading "the " or "a ", so "The Archers" sorts as
     * "archers"; null becomes empty.
     */
    private fun normalizeSortKey(sortKey: String?): String {
        return sortKey?.lowercase(Locale.ROOT)?.replace("^(the|a) ".toRegex(), "") ?: ""
    }

    /**
     * Items with no expiry map to Long.MAX_VALUE and sort after all dated ones; equal expiries
     * fall back to primary, secondary, then tertiary title.
     */
    private fun sortByExpiry(list: List<DownloadViewModel>) = list.sortedWith(compareBy({ it.expiryDays ?: maxTimestamp}, { normalizeSortKey(it.primaryTitle) }, {normalizeSortKey(it.secondaryTitle)}, {normalizeSortKey(it.tertiaryTitle)}))

    private val maxTimestamp: Long
        get() = Long.MAX_VALUE

    private fun sortByAdded(list: List<DownloadViewModel>) = list.sortedWith(DownloadRequestedComparator())

    private fun sortAlphabetically(list: List<DownloadViewModel>) = list.sortedWith(compareBy({ normalizeSortKey(it.primaryTitle) }, {normalizeSortKey(it.secondaryTitle)}, {normalizeSortKey(it.tertiaryTitle)}))

    fun sortDownloads(downloadItems: List<DownloadViewModel>, downloadSortType: DownloadSortType) = when(downloadSortType) {
        DownloadSortType.A_TO_Z -> sortAlphabetically(downloadItems)
        DownloadSortType.ADDED -> sortByAdded(downloadItems)
        DownloadSortType.EXPIRY -> sortByExpiry(downloadItems)
    }

    class DownloadRequestedComparator: Comparator<DownloadViewModel> {
        /**
         * The arguments are swapped, so the most recently requested download comes first.
         */
        override fun compare(o1: DownloadViewModel, o2: DownloadViewModel): Int {
                return compareValues(o2.downloadMetadata.downloadRequestedTimestamp, o1.downloadMetadata.downloadRequestedTimestamp)
        }
    }
}
