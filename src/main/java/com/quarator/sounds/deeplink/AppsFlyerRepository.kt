/*
 * Drives the AppsFlyer SDK for campaign tracking. startTracking initialises the SDK with the dev
 * key, the application and a conversion listener, attaches the session id and the user id, and
 * then starts it. The other methods change the customer user id or stop the SDK. Every call
 * fetches the library through the provider, which defaults to AppsFlyerLib.getInstance and can be
 * replaced. The nested listener only logs the attribution data or errors it receives.
 */
package com.quarator.sounds.deeplink

import android.app.Application
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.quarator.sounds.util.Logger

class AppsFlyerRepository constructor(
    private val appsFlyerDevKey: String,
    private val application: Application,
    private val echoSessionId: String,
    private val appsFlyerLibProvider: () -> AppsFlyerLib = { AppsFlyerLib.getInstance() }
) : CampaignTrackingRepository {
    // Read through the provider on each access rather than stored once.
    private val appsFlyerLib: AppsFlyerLib
        get() = appsFlyerLibProvider()

    override fun setUserId(userId: String) {
        appsFlyerLib.setCustomerUserId(userId)
    }

    override fun startTracking(userId: String) {
        // A new listener is created on every start.
        val appsFlyerConversionListener: AppsFlyerConversionListener = ConversionListener()
        appsFlyerLib.init(appsFlyerDevKey, appsFlyerConversionListener, application)
        // The session id is attached as extra data under the key atiSessionID.
        appsFlyerLib.setAdditionalData(
            hashMapOf<String, Any>(
                "atiSessionID" to echoSessionId
            )
        )
        appsFlyerLib.setCustomerUserId(userId)
        appsFlyerLib.start(application)
    }

    override fun stopTracking() {
        // Passing true asks the SDK to stop tracking for this application.
        appsFlyerLib.stop(true, application)
    }

    override fun clearUserId() {
        appsFlyerLib.setCustomerUserId("")
        appsFlyerLib.setCustomerUserId(null)
    }

    class ConversionListener : AppsFlyerConversionListener {
        override fun onConversionDataSuccess(conversionData: Map<String, Any?>?) {
            // Null data logs nothing; otherwise each entry is logged as key = value.
            conversionData?.forEach { (key, value) ->
                val attributionDetail = "$key = $value"
                // The tag is the simple name of the outer class, so every log from this listener
                // shares one tag.
                Logger.debug(AppsFlyerRepository::class.simpleName!!, "conversion_attribute:  $attributionDetail")
            }
        }

        override fun onConversionDataFail(errorMessage: String?) {
            Logger.error(AppsFlyerRepository::class.simpleName!!, "error onAttributionFailure :  $errorMessage")
        }

        override fun onAppOpenAttribution(conversionData: Map<String, String>?) {
            conversionData?.forEach { (key, value) ->
                val attributionDetail = "$key = $value"
                Logger.debug(AppsFlyerRepository::class.simpleName!!, "onAppOpen_attribute: $attributionDetail")
            }
        }

        override fun onAttributionFailure(errorMessage: String?) {
            Logger.error(AppsFlyerRepository::class.simpleName!!, "error onAttributionFailure :  $errorMessage")
        }
    }
}
