/*
 * Derives DashAssetMetadata for a vpid from the download manager's raw integer state, byte count
 * and percent. A vpid listed in the override repository is treated as fully downloaded. A null
 * state or state 5 gives null, and any state number that is not listed throws.
 */
package dash.download2

import dash.download.DashAssetMetadata
import dash.download.DashMetadataProvider
import dash.download.DownloadState

class DownloadStateProvider(private val downloadManagerWrapper: DownloadManagerWrapper,
                            private val overrideVpidsRepo: OverrideVpidsRepository) : DashMetadataProvider {

    override fun getMetadata(vpid: String): DashAssetMetadata? {
        // A missing byte count counts as 0. A missing percent also counts as 0, which makes
        // computePercent return 0.
        val bytesDown: Long = downloadManagerWrapper.getBytesDownloaded(vpid) ?: 0
        val percentDown: Long = getPercent(vpid) ?: 0
        val downState: Int? = downloadManagerWrapper.getDownloadState(vpid)

        // Returns null for download states that isFinishedState rejects
        return if (isFinishedState(downState)) {
                // Despite its name, this gives an estimated total size: the bytes scaled by 100
                // over the percent. For example, 1000 bytes at 25 percent gives 4000, and an
                // overridden vpid has percent 100, so the result equals the bytes so far.
                val finalPercentDown = computePercent(bytesDown, percentDown)
                // Only 3 and 4 get their own DownloadState; 0, 1, 2 and 7 all become INCOMPLETE.
                val downloadState = when (downState) {
                    3 -> DownloadState.COMPLETE
                    4 -> DownloadState.FAILED
                    else -> DownloadState.INCOMPLETE
                }

                // An override turns any state other than 3, including FAILED, into COMPLETE.
                val state = if (downState != 3 && isOverridden(vpid)) {
                    DownloadState.COMPLETE
                } else {
                    downloadState
                }
                DashAssetMetadata(finalPercentDown, bytesDown, state)
            }
            else {
                null
            }
        }

    private fun computePercent(bytesDownloaded: Long, percentDownloaded: Long): Long {
        val percent: Long
        if (percentDownloaded > 0) {
            percent = (100 * bytesDownloaded) / percentDownloaded
        }
        else {
            percent = 0
        }
        return percent
    }

    private fun getPercent(vpid: String): Long? {
        return if (isOverridden(vpid)) {
            100
        } else {
            downloadManagerWrapper.getPercentDownloaded(vpid)
        }
    }

    private fun isFinishedState(downloadState: Int?): Boolean {
        val isFinishedState: Boolean

        // Null and 5 return false, so getMetadata returns null. Any other number outside 0 to 4
        // and 7, such as 6, throws IllegalStateException.
        when (downloadState) {
            0, 1, 2, 3, 4,
            7
            ->
                isFinishedState = true
            5,
            null
            ->
                isFinishedState = false
            else ->
                throw IllegalStateException("Unaccounted for exoplayer state")
        }
        return isFinishedState
    }

    /**
     * Reads the whole override list on each call, so one getMetadata call can read it twice.
     */
    private fun isOverridden(vpid: String) =
        overrideVpidsRepo.getOverrideVpids().contains(vpid)

}
