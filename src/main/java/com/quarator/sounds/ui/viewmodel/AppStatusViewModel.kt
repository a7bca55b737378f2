/*
 * Holds the app's remote on/off status and the texts and store link shown when it is off. Values
 * are loaded from the current remote config at construction and again on each config change while
 * listening, and every load ends by emitting statusUpdates so observers can reread the fields.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.quarator.sounds.config.remote.RemoteConfig
import com.quarator.sounds.config.remote.RemoteConfigService
import app.device.DeviceInfo
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.util.Signal

class AppStatusViewModel(private val statsBroadcastService: StatsBroadcastService,
                         private val remoteConfigService: RemoteConfigService,
                         private val deviceInformationService: DeviceInfo) : ViewModel() {

    /**
     * These lateinit fields are already set once construction finishes, since init loads the
     * current config.
     */
    lateinit var appKilledTitle: String
    lateinit var appKilledMessage: String
    lateinit var appKilledUrl: String
    lateinit var appKilledLinkTitle: String

    val statusUpdates = Signal<Unit>()
    var isEnabled = false
        private set

    /**
     * Kept as one field so removeListener gets the same lambda instance that addListener
     * registered.
     */
    private val serviceListener = { config: RemoteConfig ->
        updateFromConfig(config)
    }

    init {
        updateFromConfig(remoteConfigService.currentConfig)
    }

    fun startListening() {
        remoteConfigService.configHolder.addListener(serviceListener)
    }

    fun stopListening() {
        remoteConfigService.configHolder.removeListener(serviceListener)
    }

    private fun updateFromConfig(config: RemoteConfig) {
        val status = config.status
        isEnabled = status.on
        appKilledTitle = status.title
        appKilledMessage = status.message
        // The screen shows one store link: the first of the config's list. Amazon devices get
        // its Amazon store URL. All others get the Google one.
        val storeLink = status.storeLinks.first()
        appKilledUrl = if (deviceInformationService.isAmazonDevice()) {
            storeLink.amazonAppStoreUrl
        }
        else {
            storeLink.googleAppStoreUrl
        }

        appKilledLinkTitle = storeLink.linkTitle

        // Emitted last, after every field is written.
        statusUpdates.emit(Unit)
    }


    fun trackPage(page: Page) {
        statsBroadcastService.pageViewed(StatsContext(JourneyCurrentState(page)))
    }
}
