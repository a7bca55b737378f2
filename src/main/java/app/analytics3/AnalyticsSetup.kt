/*
 * When the enable_analytics boolean resource is true, this starts App Center with the Analytics
 * and Crashes modules and then turns Analytics off, so Crashes keeps running. When the resource is
 * false, App Center is never started.
 */
package app.analytics3

import android.content.res.Resources
import com.microsoft.appcenter.AppCenter
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes

class AnalyticsSetup(private val resources: Resources, private val application: SoundsApplication) {
    fun disableAnalyticsIfConfigured() {
        if (resources.getBoolean(R.bool.enable_analytics)) {
            AppCenter.start(application, resources.getString(R.string.visual_studio_app_center_identifier), Analytics::class.java, Crashes::class.java)
            Analytics.setEnabled(false)
        }
    }
}
