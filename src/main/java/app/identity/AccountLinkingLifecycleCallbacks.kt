/*
 * Adds a callback to the app bootstrapper whenever an AccountLinkingActivity is created, and
 * ignores every other lifecycle event and activity type.
 */
package app.identity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.bootstrap.AppBootstrapper
import uk.co.quarator.iDAuth.v5.AccountLinkingActivity

class AccountLinkingLifecycleCallbacks(
    private val bootstrapper: AppBootstrapper
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is AccountLinkingActivity) {
            // The lambda does nothing, so only the addCallback call itself matters; it happens
            // once per created instance, recreations included.
            bootstrapper.addCallback { /* no-op */ }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
}
