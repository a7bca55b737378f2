package com.quarator.sounds.downloads

/**
 * Tells whether downloads can be used right now.
 */
interface DownloadAvailabilityService {
    fun isReady(): Boolean

    /**
     * Downloads can be used once the service is ready.
     */
    fun isAvailable(): Boolean = isReady()
}
