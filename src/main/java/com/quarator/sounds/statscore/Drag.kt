/*
 * Three drag targets: the play seek bar, FSP_EXPAND and FSP_COLLAPSE.
 */
package com.quarator.sounds.statscore

import androidx.annotation.Keep

@Keep
enum class Drag {
    PLAY_SEEK_BAR,
    FSP_EXPAND,
    FSP_COLLAPSE
}
