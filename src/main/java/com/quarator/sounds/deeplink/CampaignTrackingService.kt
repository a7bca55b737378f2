/*
 * Starts and stops campaign tracking according to a feature flag, a share-statistics preference
 * and the sign-in state. The repository field is non-null exactly while tracking has been started
 * here. The constructor starts tracking only when the flag is on, the preference is ready and the
 * account is verified. Later listeners start it on sign-in, clear it when the flag turns off or
 * the preference stops being ready, and drop only the user id on sign-out.
 */
package com.quarator.sounds.deeplink

import com.quarator.sounds.auth.BBCIdService
import com.quarator.sounds.auth.SignedInState
import com.quarator.sounds.featureflag.CampaignTrackingFeatureFlagService
import app.notifications.storage.ShareStatsPreferences

class CampaignTrackingService constructor(
    campaignTrackingRepository: CampaignTrackingRepository,
    campaignTrackingFeatureFlagService: CampaignTrackingFeatureFlagService,
    preferenceService: ShareStatsPreferences,
    bbcIdService: BBCIdService
) {
    private var repository: CampaignTrackingRepository? = null

    init {
        if (campaignTrackingFeatureFlagService.enabled && preferenceService.isReady() && bbcIdService.isAccountVerified()) {
            // A missing user id is passed on as an empty string.
            val id = bbcIdService.getUserId() ?: ""
            campaignTrackingRepository.startTracking(id)
            repository = campaignTrackingRepository
        }

        // Only the flag turning off is handled; turning it back on does not restart tracking from
        // this subscription.
        campaignTrackingFeatureFlagService.enabledChanges.subscribe {
            if (!campaignTrackingFeatureFlagService.enabled) {
                clearRepository()
            }
        }

        preferenceService
            .initialise()
            .addListener {
                // When the listener fires and the preference is no longer ready, tracking is
                // stopped.
                if (!preferenceService.isReady()) {
                    clearRepository()
                }
            }

        val signedInStateListener: (SignedInState) -> Unit = { signedInState ->
            when (signedInState) {
                SignedInState.SIGNED_IN -> {
                    val id = bbcIdService.getUserId() ?: ""

                    // A first sign-in starts tracking; if tracking is already running, only the
                    // user id is updated.
                    if (repository == null) {
                        campaignTrackingRepository.startTracking(id)
                        repository = campaignTrackingRepository
                    } else {
                        repository?.setUserId(id)
                    }
                }
                // Signing out clears the user id but leaves tracking running; other states are
                // ignored.
                SignedInState.SIGNED_OUT -> repository?.clearUserId()
                else -> {
                    // do nothing
                }
            }
        }
        bbcIdService.addSignedInStateListener(signedInStateListener)
    }

    /**
     * Clears the id before stopping, then forgets the repository so that a later sign-in starts
     * tracking again; with nothing tracked it does nothing.
     */
    private fun clearRepository() {
        repository?.let {
            it.clearUserId()
            it.stopTracking()
        }
        repository = null
    }
}
