/*
 * Gives a settings screen the app version, the autoplay, share-stats and download-availability
 * flags, and the remote settings config. Preference changes are written straight through to their
 * storage services. Autoplay changes are relayed on autoplayState only between
 * startAutoplayListening and stopAutoplayListening, so those calls should be paired. Page views,
 * clicks and manual sign-out are reported to the stats service.
 */
package com.quarator.sounds.ui.viewmodel

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import app.notifications.storage.AppVersionInfo
import app.notifications.storage.AutoplayPreferences
import app.notifications.storage.ShareStatsPreferences
import com.quarator.sounds.R
import com.quarator.sounds.auth.BBCIdService
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.config.remote.RemoteSettingsConfig
import com.quarator.sounds.downloads.DownloadAvailabilityService
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.LogoutType
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Signal

class SettingsViewModel(
        private val bbcIdService: BBCIdService,
        private val versionService: AppVersionInfo,
        private val statsBroadcastService: StatsBroadcastService,
        private val remoteConfigService: RemoteConfigService,
        private val shareStatsPreferenceService: ShareStatsPreferences,
        private val autoplayPreferencePersistenceService: AutoplayPreferences,
        private val downloadAvailabilityService: DownloadAvailabilityService,
        private val resources: Resources): ViewModel() {

    val autoplayState = Signal<Boolean>()

    /**
     * Kept as a field so the exact instance passed to addListener can be passed to removeListener.
     * A fresh lambda would not be removed.
     */
    private val autoplayListener = { result: Boolean ->
        autoplayState.dispatch(result)
    }

    /**
     * One shared context for every click on this screen. Page views instead use whatever page the
     * caller passes.
     */
    private val statsContext = StatsContext(JourneyCurrentState(Page(PageType.SETTINGS)))

    fun trackPageView(page: Page) {
        statsBroadcastService.pageViewed(
            StatsContext(
                journeyCurrentState = JourneyCurrentState(
                    page = page
                )
            )
        )
    }

    fun setAutoplayEnabled(enabled: Boolean) {
        autoplayPreferencePersistenceService.setAutoplay(enabled)
    }

    fun setShareStatsEnabled(enabled: Boolean) {
        shareStatsPreferenceService.setShareStats(enabled)
    }

    /**
     * The manual logout event is sent right after sign-out is requested. It does not wait for
     * onResult, so it is recorded whatever the outcome.
     */
    fun signOut(onResult: (Result2<Unit>) -> Unit) {
        bbcIdService.signOut(onResult)
        statsBroadcastService.loggedOut(LogoutType.MANUAL)
    }

    fun startAutoplayListening(){
        autoplayPreferencePersistenceService.getAutoplayChanges().addListener(autoplayListener)
    }

    fun stopAutoplayListening() {
        autoplayPreferencePersistenceService.getAutoplayChanges().removeListener(autoplayListener)
    }

    fun trackClick(click: Click) {
        statsBroadcastService.clicked(
            click = click,
            statsContext = statsContext
        )
    }

    val version: String
        get() = versionService.versionName

    /**
     * Read from the preference service on each call rather than cached here. Live changes arrive
     * only through autoplayState while listening.
     */
    fun isAutoplayEnabled(): Boolean {
        return autoplayPreferencePersistenceService.isAutoplay
    }

    fun isShareStatsEnabled(): Boolean {
        return shareStatsPreferenceService.isReady()
    }

    fun isDownloadAvailable(): Boolean {
        return downloadAvailabilityService.isAvailable()
    }

    /**
     * Reads the config that is current at call time, so repeated calls may return different
     * settings after a remote update.
     */
    fun getSettingsConfig(): RemoteSettingsConfig {
        return remoteConfigService.currentConfig.settingsConfig
    }

    /**
     * Resolved from resources on each call, so it follows the current locale.
     */
    fun getSignOutErrorMessage(): String {
        return resources.getString(R.string.sign_out_error_message)
    }

    fun trackSettingsView() {
        statsBroadcastService.onPageDismissed(PageType.SETTINGS)
    }
}
