/*
 * Builds spoken descriptions and labels for download rows from string resources. Two public
 * describeDownload overloads map the newer and older view models onto one private builder. That
 * builder forms a title group and a status group and joins them with periods. describeItem maps
 * both view model types onto a shorter description in the same way. The class holds no state, so
 * calls may come in any order.
 */
package app.home.modules

import android.content.res.Resources
import app.common2.joinNonEmpty
import app.container4.DownloadItemViewModel
import app.download.DownloadState
import com.quarator.sounds.R
import com.quarator.sounds.ui.viewmodel.DownloadViewModel

class DownloadLabelFormatter {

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

    /**
     * Reads the episode number and download path from the newer view model, and takes the progress
     * from getDownloadProgress.
     */
    fun describeDownload(downloadViewModel: DownloadItemViewModel, resources: Resources): String =
        describeDownload(
            resources,
            downloadViewModel.primaryTitle,
            downloadViewModel.secondaryTitle,
            downloadViewModel.tertiaryTitle,
            downloadViewModel.downloadPath,
            downloadViewModel.daysUntilExpiry,
            downloadViewModel.episodeNumber,
            downloadViewModel.playableMetadata.duration?.label,
            downloadViewModel.downloadState,
            downloadViewModel.getDownloadProgress()
        )

    /**
     * The older downloads list's view model has no episode number, so its duration describes the
     * item; its file size label stands where the download path does.
     */
    fun describeDownload(downloadViewModel: DownloadViewModel, resources: Resources): String =
        describeDownload(
            resources,
            downloadViewModel.primaryTitle,
            downloadViewModel.secondaryTitle,
            downloadViewModel.tertiaryTitle,
            downloadViewModel.downloadLabel,
            downloadViewModel.expiryDays,
            null,
            downloadViewModel.getPlayableMetadata().duration?.label,
            DownloadState.valueOf(downloadViewModel.downloadState.name),
            downloadViewModel.getDownloadPercent()
        )

    private fun describeDownload(
        resources: Resources,
        title: String,
        subTitle: String?,
        uptoDateStatus: String?,
        downloadpath: String?,
        daysUntilExpiry: Long?,
        episodeNumber: Int?,
        durationLabel: String?,
        downloadState: DownloadState,
        downloadProgress: Int
    ): String {
        val expiryString = resources.downloadExpiryLabel(daysUntilExpiry)

        // With an episode number such as 3, the plural string for 3 replaces the duration label;
        // the duration is used only when the number is null.
        val downloadNumberDescription = episodeNumber?.let { episodeNumber ->
            resources.getQuantityString(R.plurals.item_subtitle_download_episode_number,
                episodeNumber.toInt(),
                episodeNumber.toInt())
        }

        // If we don't have the episode number, come up with a duration description.
        val durationOrSeasonDescription = downloadNumberDescription ?: durationLabel

        // Only four states produce status text, and the progress value appears only while
        // downloading. Any other state contributes null to the status group.
        val statusString = when(downloadState) {
            DownloadState.Queued -> {
                resources.getString(R.string.item_subtitle_download_queued)
            }
            DownloadState.Downloading -> {
                resources.getString(R.string.item_subtitle_downloading_percentage, downloadProgress)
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

        // The status group is appended only when its joined text is non-empty, so a row with no
        // status, expiry or path is described by the title group alone.
        if(downloadStatusSecondaryLabel.isNotEmpty() ?: false) {
            return joinWithPeriods(labelOne, downloadStatusSecondaryLabel)
        }

        return labelOne
    }

    fun describeItem(downloadViewModel: DownloadItemViewModel, resources: Resources) : String =
        describeItem(downloadViewModel.primaryTitle, downloadViewModel.secondaryTitle, resources)

    fun describeItem(downloadViewModel: DownloadViewModel, resources: Resources) : String =
        describeItem(downloadViewModel.primaryTitle, downloadViewModel.secondaryTitle, resources)

    private fun describeItem(title: String, secondaryTitle: String?, resources: Resources) : String {
        val accessibilityDescription = resources.getString(R.string.item_accessibility_description_download)
        val subtitle = secondaryTitle ?: ""

        // The result is the download accessibility prefix, a space, the title, a period and a
        // space, then the subtitle, which is empty when the secondary title is null.
        return "$accessibilityDescription $title. $subtitle"
    }
}
