package app.start

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Binder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.startup.InitializationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.EventBus
import app.bootstrap.AppDependencies
import app.sounds.ui.TabNavigationFragment
import app.container.ServiceContainer
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.playback.platform.AndroidMediaService
import com.quarator.sounds.ui.activity.MainActivity
import com.quarator.sounds.ui.view.stationpicker.DialLayoutManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/** Starts the app as a device would and reads what a user sees: its visible texts, a wait for one of them, a PNG. */
object AppScreen {
    /** The media service of the last launch, as the system created and bound it. */
    lateinit var mediaService: AndroidMediaService
        private set

    /**
     * Launches MainActivity. Robolectric creates no service on bindService, so the media service the activity binds is
     * created here, as the system would, and handed to the activity's connection. Nor does it create the manifest's
     * providers: androidx.startup's, which starts WorkManager, is created here. androidx.startup runs an initializer once
     * a JVM, so for a later test's app (a new process) WorkManager is started again the same way its initializer does.
     * A device names the app's process after its package; Robolectric leaves ApplicationInfo.processName null, and
     * WorkManager would then take the app for a secondary process and run none of its work.
     * [intent] is the launching intent (a deep link), if any.
     */
    fun launch(intent: Intent? = null): MainActivity {
        freshProcess()
        val app = RuntimeEnvironment.getApplication() as SoundsApplication
        app.applicationInfo.processName = app.packageName
        if (!WorkManager.isInitialized()) {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        } else {
            WorkManagerImpl.setDelegate(null)
            WorkManager.initialize(app, Configuration.Builder().build())
        }
        val service = Robolectric.buildService(AndroidMediaService::class.java).create().get()
        mediaService = service
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AndroidMediaService::class.java),
            service.onBind(Intent(app, AndroidMediaService::class.java)) ?: Binder()
        )
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * A device starts the app in a new process; the tests share one JVM, so the sign-in library's process-wide
     * singletons (its auth store file and cache, its event bus) would keep an earlier test's app, keys and listeners.
     */
    private fun freshProcess() {
        for (holder in listOf("DataFileSingleton", "V5StoreCacheSingleton")) {
            Class.forName("uk.co.quarator.iDAuth.v5.simplestore.$holder").getDeclaredField("instance").run { isAccessible = true; set(null, null) }
        }
        (EventBus::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(EventBus.getInstance()) as MutableList<*>).clear()
        // Compose's UI dispatcher is one a process too. Robolectric drops the messages an earlier test left queued, among
        // them a frame the dispatcher asked for (an endless spinner always asks for one) and the run of its queued tasks;
        // it would wait for them for ever and ask for none again, so no later screen would draw, animate or open a sheet.
        // The earlier app's frame callbacks go, as with its process; its queued tasks stay and are run again, since one
        // of them is the process's snapshot-change notifier (Compose's GlobalSnapshotManager, started once a process),
        // without which no later screen redraws when its state changes.
        val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        (AndroidUiDispatcher::class.java.getDeclaredField("toRunOnFrame").apply { isAccessible = true }.get(ui) as MutableCollection<*>).clear()
        for (flag in listOf("scheduledFrameDispatch", "scheduledTrampolineDispatch")) {
            AndroidUiDispatcher::class.java.getDeclaredField(flag).run { isAccessible = true; setBoolean(ui, false) }
        }
        ui.dispatch(EmptyCoroutineContext, Runnable {})
    }

    /** The tab screen that routes the app's messages (deep links, pages, status messages). */
    fun tabs(activity: MainActivity): TabNavigationFragment {
        fun find(manager: FragmentManager): TabNavigationFragment? =
            manager.fragments.firstNotNullOfOrNull { it as? TabNavigationFragment ?: find(it.childFragmentManager) }
        return find(activity.supportFragmentManager)!!
    }

    /** The AppDependencies the bootstrapped app hands to its screens. */
    fun dependencies(): AppDependencies {
        var handed: AppDependencies? = null
        (RuntimeEnvironment.getApplication() as SoundsApplication).whenBootstrapped { handed = it }
        check(waitUntil { handed != null }) { "the app did not bootstrap" }
        return handed!!
    }

    /** The services the bootstrapped app built (AppDependencies keeps them inside its ServiceLocator). */
    fun services(): ServiceContainer {
        val app = RuntimeEnvironment.getApplication() as SoundsApplication
        waitUntil { app.currentContent != null }
        val locator = app.currentContent!!.serviceLocator
        return locator.javaClass.getDeclaredField("serviceContainer").apply { isAccessible = true }.get(locator) as ServiceContainer
    }

    /** The shown views that carry a content description (what a screen reader would announce). */
    fun described(view: View): List<View> =
        (if (view.contentDescription?.isNotEmpty() == true) listOf(view) else emptyList()) +
            if (view is ViewGroup) (0 until view.childCount).flatMap { described(view.getChildAt(it)) } else emptyList()

    /**
     * Taps the station at the centre of Listen's station dial ("On now"), a play of the whole cell, once the dial shows;
     * false if none shows.
     */
    fun tapOnNowPlay(activity: Activity): Boolean {
        fun views(view: View): List<View> = listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
        fun station() = views(activity.window.decorView).filterIsInstance<RecyclerView>()
            .firstOrNull { it.isShown && it.layoutManager is DialLayoutManager }?.getChildAt(0)
        if (!waitFor(activity, "On now") || !waitUntil { station() != null }) return false
        return station()!!.performClick()
    }

    fun texts(activity: Activity): List<String> {
        val found = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) found += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    /** Runs the main looper (and lets the app's background work finish) until [text] shows or [timeoutMs] passes. */
    fun waitFor(activity: Activity, text: String, timeoutMs: Long = 20_000): Boolean =
        waitUntil(timeoutMs) { texts(activity).any { it.contains(text, ignoreCase = true) } }

    /** Waits for [done] while moving the main looper's clock on by [stepMs] a round, as time passes on a device: the
     * player's thread and the app's debounces work to that clock, which Robolectric otherwise holds still. */
    fun waitWithClock(stepMs: Long = 10, done: () -> Boolean) =
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMs)); done() }

    fun waitUntil(timeoutMs: Long = 20_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
