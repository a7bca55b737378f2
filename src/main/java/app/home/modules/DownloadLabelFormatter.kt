package app.home.modules

import android.content.res.Resources
import app.common2.joinNonEmpty
import app.container4.DownloadItemViewModel
import app.download.DownloadState
import com.quarator.sounds.R

class DownloadLabelFormatter {

    /**
     * Only 0 to 7 days gives a label; null, negative or more than 7 days gives null.
     */
    private fun Resources.downloadExpiryLabel(daysUntilExpiry: Long?): String? {
        return daysUntilExpiry?.let { daysUntilExpiryNotNull ->
            when (daysUntilExpiryNotNull) {
                in 2..7 -> {
                    getString(R.string.package_item_label_content_expiry_days, daysUntilExpiryNotNull)
                }
                1L -> {
                    // Days singular.
                    getString(R.string.package_item_label_content_expiry_day)
                }
                0L -> {
                    getString(R.string.package_item_label_content_expiry_today)
                }
                else -> null
            }
        }
    }

    private fun joinWithPeriods(vararg stringParams: String?): String {
        return arrayOf(*stringParams).joinNonEmpty(". ")
    }

    fun getDefaultLabel(resources: Resources) : String {
        return resources.getString(R.string.downloads_default_label)
    }

    fun getAlternateLabel(resources: Resources) : String {
        return resources.getString(R.string.downloads_alternate_label)
    }

    fun describeDownload(downloadViewModel: DownloadItemViewModel, resources: Resources): String {
        val title = downloadViewModel.primaryTitle
        val subTitle = downloadViewModel.secondaryTitle
        val uptoDateStatus = downloadViewModel.tertiaryTitle
        val downloadpath = downloadViewModel.downloadPath

        val expiryString = resources.downloadExpiryLabel(downloadViewModel.daysUntilExpiry)

        // The Long is narrowed with toInt() both to choose the plural form and to fill its
        // placeholder, so episode 3 picks the English "other" form and shows 3.
        val downloadNumberDescription = downloadViewModel.episodeNumber?.let { episodeNumber ->
            resources.getQuantityString(R.plurals.item_subtitle_download_episode_number,
                episodeNumber.toInt(),
                episodeNumber.toInt())
        }

        // If we don't have the episode number, come up with a duration description.
        val durationOrSeasonDescription = downloadNumberDescription ?: downloadViewModel.playableMetadata.duration?.label

        // Any state not listed leaves the status out of the secondary label.
        val statusString = when(downloadViewModel.downloadState) {
            DownloadState.Queued -> {
                resources.getString(R.string.item_subtitle_download_queued)
            }
            DownloadState.Downloading -> {
                // downloadProgress is inserted into the string as given, with no scaling to a
                // percentage here.
                resources.getString(R.string.item_subtitle_downloading_percentage, downloadViewModel.getDownloadProgress())
            }
            DownloadState.Errored -> {
                resources.getString(R.string.item_subtitle_downloading_error)
            }
            DownloadState.Downloaded -> {
                resources.getString(R.string.item_subtitle_download_downloaded)
            }
            else -> {
                null
            }
        }

        // Title. Subtitle. Up to date status. Duration.
        val labelOne = joinWithPeriods(title, subTitle, uptoDateStatus, durationOrSeasonDescription)

        // Download status. Download expiry. Download path.
        val downloadStatusSecondaryLabel = joinWithPeriods(statusString, expiryString, downloadpath)

        if(downloadStatusSecondaryLabel.isNotEmpty() ?: false) {
            return joinWithPeriods(labelOne, downloadStatusSecondaryLabel)
        }

        return labelOne
    }

    /**
     * Fixed shape "<description> <title>. <subtitle>"; with no subtitle the text still ends in ".
     * ".
     */
    fun describeItem(downloadViewModel: DownloadItemViewModel, resources: Resources) : String {
        val accessibilityDescription = resources.getString(R.string.item_accessibility_description_download)
        val title = downloadViewModel.primaryTitle
        val subtitle = downloadViewModel.secondaryTitle ?: ""

        return "$accessibilityDescription $title. $subtitle"
    }
}
