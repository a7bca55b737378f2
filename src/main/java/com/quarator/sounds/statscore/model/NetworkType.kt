package com.quarator.sounds.statscore.model

import androidx.annotation.Keep

/**
 * Enum for the NetworkType as should be used in the context.
 */
@Keep
enum class NetworkType {
    WIFI,
    CELLULAR
}
