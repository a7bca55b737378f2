/*
 * Hosts the app's root fragment in one activity. onCreate locks phones to portrait, binds services
 * through BoundServiceManager, may install a crash listener, and places the root fragment in
 * a_navigation_root. Services bound there are unbound in onDestroy. Back presses go first to
 * registered Condition listeners. New intents and menu selections go to the fragment tagged
 * navigationFragment. The companion builds the PendingIntent that reopens this activity.
 */
package com.quarator.sounds.ui.activity

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.quarator.sounds.R
import com.microsoft.appcenter.crashes.Crashes
import app.common2.ChangeSource
import app.common2.Condition
import app.common2.PendingIntentFlags
import app.messages.NewIntentMessage
import app.message.core.MessageHandlerProvider
import app.sounds.ui.AppRootFragment
import services.BoundServiceManager
import services.CrashPromptDialog
import androidx.window.layout.WindowMetricsCalculator
import kotlin.math.min

class MainActivity : AppCompatActivity(), ChangeSource {

    /**
     * A set, so adding the same listener twice keeps one entry, and removing it once drops it.
     */
    private val listeners = mutableSetOf<Condition>()
    private val lifecycleHelper = BoundServiceManager(this)

    private fun getNavigationFragment(): Fragment? {
        return supportFragmentManager.findFragmentByTag("navigationFragment")
    }

    private fun isTablet(): Boolean {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val screenWidth = min(metrics.bounds.width(), metrics.bounds.height())
        // Converts the smaller window side from pixels to dp. For example, 1080 px at density 2.75
        // gives about 393 dp, which is under 600, so the device counts as a phone.
        return (screenWidth / resources.displayMetrics.density) >= TABLET_SIZE
    }

    private fun initCrashes() {
        if (resources.getBoolean(R.bool.appCenterEnabled)) {
            Crashes.setListener(CrashPromptDialog(this))
        }
    }

    override fun addListener(listener: Condition) {
        listeners.add(listener)
    }

    override fun removeListener(listener: Condition) {
        listeners.remove(listener)
    }

    @Deprecated("Deprecated in Java")
    public override fun onBackPressed() {
        // Every listener is notified, even after one has already handled the press.
        var handled = false
        // Iterates over a copy, so a listener may add or remove listeners while the back press is
        // handled.
        for (listener in listeners.toList()) {
            if (listener.isActive()) {
                handled = true
            }
        }
        if (!handled) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = if (isTablet()) {
            ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Paired with unbindAll in onDestroy.
        lifecycleHelper.bindAll()

        setContentView(R.layout.a_root)
        initCrashes()

        // After a restart the fragment restored under MAIN_FRAGMENT is reused, so no second root
        // instance is created.
        val contentFragment = supportFragmentManager.findFragmentByTag(MAIN_FRAGMENT) ?: AppRootFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.a_navigation_root, contentFragment, MAIN_FRAGMENT)
            .commit()
    }

    override fun onDestroy() {
        lifecycleHelper.unbindAll()
        super.onDestroy()
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)

        if (newIntent != null) {
            setIntent(newIntent)
            // The intent becomes a message only if the fragment exposes a message handler;
            // otherwise it is only stored through setIntent.
            getNavigationFragment()?.let {
                (it as? MessageHandlerProvider)?.messageHandler?.handleMessage(
                    NewIntentMessage(newIntent)
                )
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return getNavigationFragment()?.onOptionsItemSelected(item) ?: super.onOptionsItemSelected(item)
    }

    companion object {
        private const val MAIN_FRAGMENT = "main_fragment"
        private const val TABLET_SIZE = 600

        fun createPendingIntent(context: Context, pendingIntentRequestCode: Int): PendingIntent {
            val mainActivityNotificationIntent = Intent(context, MainActivity::class.java)

            // With SINGLE_TOP, an instance already on top gets the intent in onNewIntent instead
            // of a new activity starting.
            mainActivityNotificationIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            return PendingIntent.getActivity(
                context,
                pendingIntentRequestCode,
                mainActivityNotificationIntent,
                PendingIntentFlags.pendingIntentFlags()
            )
        }
    }
}
