package com.quarator.sounds.config.remote

import androidx.annotation.Keep
import e.e.a.g_2

/**
 * Defaults to false, so a payload lacking "enabled" leaves the tab off.
 */
@Keep
@g_2(generateAdapter = true)
data class MusicTabConfig(val enabled: Boolean = false) {
}
