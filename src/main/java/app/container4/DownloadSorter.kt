/*
 * Orders download view models for one of three SortOrder modes, and each mode returns a newly
 * sorted list. sortDownloads picks the comparator. The title and expiry modes share
 * normalizeTitle, so "The Archers" and "archers" compare as equal keys.
 */
package app.container4

import app.library.SortOrder

class DownloadSorter {
    companion object

    private fun maxExpiry(): Long = Long.MAX_VALUE

    /**
     * A null title becomes an empty string, so untitled items sort before titled ones. The text is
     * lowercased before the regex runs, so "The Archers" and "A Day" become "archers" and "day".
     * Only one leading article is removed.
     */
    private fun normalizeTitle(title: String?): String {
        if (title == null) {
            return ""
        }

        val removeBeginningDefiniteArticlePattern = "^(the|a) "
        val removeBeginningDefiniteArticleRegex = removeBeginningDefiniteArticlePattern.toRegex()

        return title.lowercase().replace(removeBeginningDefiniteArticleRegex, "")
    }

    private fun sortByTitle(downloadItems: List<DownloadItemViewModel>): List<DownloadItemViewModel> {
        // Ties on the primary title fall through to the secondary and then the tertiary title,
        // each normalized. sortedWith is stable, so items equal on all three keep their input
        // order.
        return downloadItems.sortedWith(
            compareBy({ normalizeTitle(it.primaryTitle) },
                { normalizeTitle(it.secondaryTitle) },
                { normalizeTitle(it.tertiaryTitle) })
        )
    }

    // Most recently requested downloads first
    private fun sortByAdded(downloadItems: List<DownloadItemViewModel>): List<DownloadItemViewModel> {
        return downloadItems.sortedWith(compareByDescending { it.downloadMetadata.downloadRequestedTimestamp })
    }

    // Items without an expiry are placed last
    private fun sortByExpiry(downloadItems: List<DownloadItemViewModel>): List<DownloadItemViewModel> {
        // Substituting Long.MAX_VALUE makes a missing expiry compare after any real day count.
        // Items with the same expiry are then ordered by the same three title keys as the A to Z
        // mode.
        return downloadItems.sortedWith(
            compareBy({ it.daysUntilExpiry ?: maxExpiry() },
                { normalizeTitle(it.primaryTitle) },
                { normalizeTitle(it.secondaryTitle) },
                { normalizeTitle(it.tertiaryTitle) })
        )
    }

    fun sortDownloads(
        downloadItems: List<DownloadItemViewModel>,
        downloadSortType: SortOrder
    ): List<DownloadItemViewModel> {
        // The when is an expression with no else branch, so every SortOrder value must be handled
        // here or the code will not compile.
        return when (downloadSortType) {
            SortOrder.A_TO_Z -> sortByTitle(downloadItems)
            SortOrder.ADDED -> sortByAdded(downloadItems)
            SortOrder.EXPIRY -> sortByExpiry(downloadItems)
        }
    }
}
