/*
 * Maps each download type to the stats type of the same name.
 */
package com.quarator.sounds.stats.mapping

import com.quarator.sounds.downloads.DownloadType
import com.quarator.sounds.stats.DownloadType as StatsDownloadType

object DownloadTypeMapper {
    /**
     * Has no else branch, so a new download type stops this from compiling until it is mapped.
     */
    fun map(downloadType: DownloadType): StatsDownloadType = when (downloadType) {
        DownloadType.NON_DRM -> StatsDownloadType.NON_DRM
        DownloadType.NATIVE_DRM -> StatsDownloadType.NATIVE_DRM
        DownloadType.LEGACY_DRM -> StatsDownloadType.LEGACY_DRM
    }
}
