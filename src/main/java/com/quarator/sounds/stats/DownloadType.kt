/*
 * Three download kinds; @Keep asks shrinking tools to retain them.
 */
package com.quarator.sounds.stats

import androidx.annotation.Keep

@Keep
enum class DownloadType {
    NON_DRM,
    NATIVE_DRM,
    LEGACY_DRM;
}
