/*
 * Kinds of download condition that can be reported as unsatisfied.
 */
package com.quarator.sounds.downloads.status

enum class SoundsDownloadConditionType {
    NETWORK_AVAILABLE,
    WIFI_OR_CELLULAR_DOWNLOADS_AVAILABLE,
    DOWNLOADS_ALLOWED;
}
