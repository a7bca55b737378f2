/*
 * Maps each download DRM kind onto the stats DownloadType constant of the same name.
 */
package app.renmeto

import com.quarator.sounds.downloads.DownloadType

internal fun DownloadType.toDownloadType() = when(this) {
    DownloadType.NON_DRM -> com.quarator.sounds.statscore.model.DownloadType.NON_DRM
    DownloadType.NATIVE_DRM -> com.quarator.sounds.statscore.model.DownloadType.NATIVE_DRM
    DownloadType.LEGACY_DRM -> com.quarator.sounds.statscore.model.DownloadType.LEGACY_DRM
}
