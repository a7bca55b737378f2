/*
 * Three download kinds; @Keep stops code shrinking from removing them.
 */
package com.quarator.sounds.statscore.model

import androidx.annotation.Keep

@Keep
enum class DownloadType {
    NON_DRM,
    NATIVE_DRM,
    LEGACY_DRM
}
