/*
 * Three quality levels a download can have, from LOW to HIGH.
 */
package com.quarator.sounds.metadata.model

import androidx.annotation.Keep

@Keep
enum class DownloadQuality { LOW, MEDIUM, HIGH }
