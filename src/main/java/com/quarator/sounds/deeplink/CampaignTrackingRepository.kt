package com.quarator.sounds.deeplink

/**
 * Attribution tracking of app installs and opens for a signed-in user.
 */
interface CampaignTrackingRepository {
    fun setUserId(userId: String)

    fun startTracking(userId: String)

    fun stopTracking()

    fun clearUserId()
}
