package com.quarator.sounds.downloads

/**
 * Tells whether downloads can be used right now.
 */
interface DownloadAvailabilityService {
    fun isAvailable(): Boolean
}
