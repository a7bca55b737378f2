/*
 * Exposes settings-screen state and actions by delegating to injected services: account name and
 * avatar as LiveData, autoplay and share-stats preferences, version, remote settings config,
 * connectivity and a debug feature flag. A refresh listener registered at construction updates the
 * account LiveData after a successful token refresh, and onCleared removes it. Autoplay changes
 * are relayed from the preference service into a local change notifier, but only between the
 * caller's addAutoplayListener and removeAutoplayListener calls. Clicks are reported against a
 * fixed settings-page stats context, while page views build a new context for each call.
 */
package app.settings

import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common2.ChangeNotifierImpl
import app.download.ConnectivityChecker
import app.featureflags.DebugFeatureFlag
import app.featureflags.LocalFeatureFlagService
import app.identity.AuthFacade
import app.identity.RefreshStatus
import app.notifications.storage.AppVersionInfo
import app.notifications.storage.AutoplayPreferences
import app.notifications.storage.ShareStatsPreferences
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.config.remote.RemoteSettingsConfig
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import com.quarator.sounds.config.remote.RemoteConfigService

class SettingsViewModel(
    private val bbcIdService: AuthFacade,
    private val versionService: AppVersionInfo,
    private val statsBroadcastService: StatsDispatcher,
    private val remoteConfigService: RemoteConfigService,
    private val shareStatsPreferenceService: ShareStatsPreferences,
    private val autoplayPreferencePersistenceService: AutoplayPreferences,
    private val downloadAvailabilityService: ConnectivityChecker,
    private val localFeatureFlagService: LocalFeatureFlagService
) : ViewModel() {

    private val autoplayEnabledEvent = ChangeNotifierImpl<Boolean>()
    /**
     * Seeded once from the auth facade at construction; after that, only the refresh listener
     * changes it.
     */
    private val accountName = MutableLiveData(bbcIdService.getDisplayName())
    private val accountNameLive: LiveData<String?> = accountName
    private val avatar = MutableLiveData(bbcIdService.getProfileImage())
    private val avatarLive: LiveData<Drawable?> = avatar

    /**
     * Only a SUCCESS result re-reads the name and avatar; any other status leaves the previous
     * values in place.
     */
    private val refreshListener = { refreshTokenResult: RefreshStatus ->
        if (refreshTokenResult == RefreshStatus.SUCCESS) {
            accountName.value = bbcIdService.getDisplayName()
            avatar.value = bbcIdService.getProfileImage()
        }
    }

    /**
     * Kept as a single lambda instance so that removeAutoplayListener detaches the same object
     * that addAutoplayListener attached.
     */
    private val autoplayListener = { isAutoplayEnabled: Boolean -> autoplayEnabledEvent.notifyListeners(isAutoplayEnabled) }
    /**
     * Fixed to the settings page type and reused by every sendClick.
     */
    private val statsContext = StatsContext(
        journeyCurrentState = JourneyCurrentState(
            page = Page(type = PageType.SETTINGS)
        ),
    )

    /**
     * Must be paired with removeAutoplayListener, because onCleared does not detach this listener.
     */
    fun addAutoplayListener() = autoplayPreferencePersistenceService.getAutoplayChanges().addListener(autoplayListener)

    fun sendClick(data: Click) = statsBroadcastService.onClick(data, statsContext)

    fun getVersionName() = versionService.versionName

    fun isAutoplayEnabled() = autoplayPreferencePersistenceService.isAutoplay

    fun getAutoplayEvent() = autoplayEnabledEvent

    fun getSettingsConfig(): RemoteSettingsConfig = remoteConfigService.config.settingsConfig

    fun isShareStatsEnabled() = shareStatsPreferenceService.isReady()

    fun isDownloadAvailable() = downloadAvailabilityService.isConnected()

    fun isNewNotificationsSettingsEnabled() = localFeatureFlagService.isEnabled(DebugFeatureFlag.NEW_NOTIFICATIONS_SETTINGS_SCREEN)

    fun getAvatarLiveData() = avatarLive

    fun getAccountNameLiveData() = accountNameLive

    /**
     * Only opens the sign-in screen; the account LiveData changes only when refreshListener later
     * sees SUCCESS.
     */
    fun refreshSession() {
        bbcIdService.showSignInScreen()
    }

    /**
     * Reports the settings page by telling the stats dispatcher that an overlay over SETTINGS was
     * dismissed.
     */
    fun sendSettingsPageView() {
        statsBroadcastService.onOverlayDismissed(PageType.SETTINGS)
    }

    /**
     * Unlike sendClick, this builds a fresh StatsContext for the given page each time.
     */
    fun sendPageView(page: Page) {
        statsBroadcastService.onStatsContextChanged(
            StatsContext(
                journeyCurrentState = JourneyCurrentState(
                    page = page
                ),
            )
        )
    }

    fun setAutoplayEnabled(value: Boolean) {
        autoplayPreferencePersistenceService.setAutoplay(value)
    }

    fun setShareStatsEnabled(value: Boolean) {
        shareStatsPreferenceService.setShareStats(value)
    }

    override fun onCleared() {
        super.onCleared()
        bbcIdService.removeRefreshListener(refreshListener)
    }

    fun removeAutoplayListener() = autoplayPreferencePersistenceService.getAutoplayChanges().removeListener(autoplayListener)

    /**
     * Kotlin runs initializers and init blocks in source order, so this block comes after
     * refreshListener; if it were moved above, the listener would still be null when registered.
     */
    init {
        bbcIdService.addRefreshListener(refreshListener)
    }
}
