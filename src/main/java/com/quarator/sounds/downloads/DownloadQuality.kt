/*
 * Three download quality levels, declared in order from LOW to HIGH.
 */
package com.quarator.sounds.downloads

import androidx.annotation.Keep

@Keep
enum class DownloadQuality {
    LOW, MEDIUM, HIGH
}
