/*
 * Keeps the text, store links and optional extra button of the app-killed screen, all copied from
 * the remote config's status. Construction applies the current config once, startListening and
 * stopListening add and remove one listener that reapplies later configs, and each apply ends by
 * notifying configUpdated. trackPage sends a stats context holding only the given page.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.common2.ChangeNotifierImpl
import app.device.DeviceInfo
import app.playqueue7.StatsDispatcher
import app.ui.StoreLinksController.StoreLink
import com.quarator.sounds.config.remote.RemoteConfig
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import com.quarator.sounds.config.remote.RemoteConfigService

class AppKilledViewModel(
    private val statsBroadcastService: StatsDispatcher,
    private val remoteConfigService: RemoteConfigService,
    private val deviceInformationService: DeviceInfo
): ViewModel() {

    /**
     * Set only by applyRemoteConfig and read through isKillSwitchOn.
     */
    private var killSwitchOn: Boolean = false

    lateinit var appKilledTitle: String

    lateinit var appKilledMessage: String

    lateinit var appStoreLinks: List<StoreLink>

    private var additionalButtonEnabled: Boolean = false

    lateinit var appKilledAdditionalButtonTitle: String

    lateinit var appKilledAdditionalButtonLink: String

    /**
     * This must stay declared above the init block: Kotlin runs initializers in source order, and
     * init calls applyRemoteConfig, which notifies this notifier.
     */
    internal val configUpdated: ChangeNotifierImpl<Unit> = ChangeNotifierImpl()
    /**
     * Held in a field so that stopListening passes the same object that startListening added.
     */
    private val configListener: (RemoteConfig) -> Unit = { remoteConfig ->
        applyRemoteConfig(remoteConfig)
    }

    /**
     * Every lateinit field is assigned here during construction, so reading them later never
     * throws UninitializedPropertyAccessException.
     */
    init {
        applyRemoteConfig(remoteConfigService.remoteConfig)
    }

    private fun applyRemoteConfig(remoteConfig: RemoteConfig) {
        val status = remoteConfig.status
        killSwitchOn = status.on
        appKilledTitle = status.title
        appKilledMessage = status.message
        // Each configured link keeps its title, and the URL depends on the device: on an Amazon
        // device it takes amazonAppStoreUrl, otherwise googleAppStoreUrl.
        appStoreLinks = status.storeLinks.map { config ->
            StoreLink(
                config.linkTitle,
                if (deviceInformationService.isAmazonDevice()) config.amazonAppStoreUrl else config.googleAppStoreUrl
            )
        }
        additionalButtonEnabled = status.additionalButtonConfig.enabled
        appKilledAdditionalButtonTitle = status.additionalButtonConfig.title
        appKilledAdditionalButtonLink = status.additionalButtonConfig.url
        // Listeners are notified only after every field is assigned, so they read the new config
        // in full.
        configUpdated.notifyListeners(Unit)
    }

    fun stopListening() {
        remoteConfigService.remoteConfigChanges().removeListener(configListener)
    }

    fun isKillSwitchOn() = killSwitchOn

    fun isAdditionalButtonEnabled() = additionalButtonEnabled

    fun trackPage(page: Page) {
        statsBroadcastService.onStatsContextChanged(StatsContext(JourneyCurrentState(page)))
    }

    fun startListening() {
        remoteConfigService.remoteConfigChanges().addListener(configListener)
    }
}
