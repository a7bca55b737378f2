package com.quarator.sounds.downloads

import androidx.annotation.Keep

// All types of download available on the platform
@Keep
enum class DownloadType {
    /**
     * Declaration order sets each ordinal; reordering constants changes their ordinal values.
     */
    NON_DRM,
    NATIVE_DRM,
    LEGACY_DRM
}
