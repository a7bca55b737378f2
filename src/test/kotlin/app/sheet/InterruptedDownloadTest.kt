/*
 * Three Robolectric tests open the e_breakfast_1 episode page by deep link against a stub server.
 * Each first registers free space on the data directory. Each pauses Choreographer and advances
 * the main looper's clock with waitWithClock, so frames, the player's thread and debounces still
 * move. Compose controls are found through the semantics labels that nodes() collects, and
 * View-based messages by walking TextViews. Losing or regaining the network is faked by setting
 * the shadow ConnectivityManager's active network and broadcasting CONNECTIVITY_ACTION.
 */
package app.sheet

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.download.EpisodeDownload
import app.start.AppScreen
import app.start.Touch
import com.quarator.sounds.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowStatFs
import stubserver.StubServer
import java.time.Duration

/**
 * Interrupted-download prompt: a download that waits (mobile downloads are off on Robolectric's mobile network)
 * shows as queued on its episode page, whose tap opens the interrupted-download sheet; losing the network then shows the
 * waiting-for-network status message.
 */
@RunWith(RobolectricTestRunner::class)
class InterruptedDownloadTest {
    @After
    fun endProcess() {
        // Koin holds one application a process, so stopping it lets the next test's launch start
        // Koin again.
        stopKoin()
    }

    /** The Compose nodes shown under [view] with their texts and content descriptions. */
    private fun nodes(view: View): List<Pair<String, SemanticsNode>> {
        val found = mutableListOf<Pair<String, SemanticsNode>>()
        fun collect(node: SemanticsNode) {
            // A node's label joins its Text entries, then its content descriptions, with ", ", so
            // text "A" and description "B" read "A, B". A node with neither gets an empty label.
            val text = listOfNotNull(node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text },
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString()).joinToString()
            // Each node is recorded with only its own label and not its children's, so the tests
            // match a label exactly to find the node that owns the action.
            found += text to node
            node.children.forEach(::collect)
        }
        // Only a Compose host view has a semantics owner. It is collected whatever its visibility,
        // because the isShown check below guards only the descent into children.
        if (view is ViewRootForTest) collect(view.semanticsOwner.rootSemanticsNode)
        if (view is ViewGroup && view.isShown) for (i in 0 until view.childCount) found += nodes(view.getChildAt(i))
        return found
    }

    @Test
    fun aQueuedDownloadOpensTheInterruptedDownloadSheetAndALostNetworkShowsItsStatusMessage() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            // Describes the data directory as 1,000,000 blocks with 500,000 free and 500,000
            // available, so storage reads during the download see space left.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
            val activity = AppScreen.launch(Intent(Intent.ACTION_VIEW, Uri.parse("sounds://127.0.0.1/sounds/play/e_breakfast_1")))
            val app = AppScreen.dependencies()
            // The queued button's spinner animates for ever: frames then come only as the clock moves, as on a device.
            ShadowChoreographer.setPaused(true)
            // Started through EpisodeDownload instead of a tap on the page's download button.
            EpisodeDownload.start(app, "e_breakfast_1")
            // Each round moves the clock 100 ms, and with Choreographer paused only that lets a
            // frame draw the queued state.
            assertTrue(AppScreen.waitWithClock(100) { nodes(activity.window.decorView).any { it.first == "Download queued" } })
            // Runs the node's OnClick semantics action directly instead of dispatching a touch.
            // action!! fails the test if the node has no click handler.
            nodes(activity.window.decorView).first { it.first == "Download queued" }.second.config[SemanticsActions.OnClick].action!!.invoke()
            // Collects DialogFragments at any depth of the fragment tree, since a sheet may be a
            // child of another fragment.
            fun sheets(manager: FragmentManager): List<DialogFragment> =
                manager.fragments.flatMap { listOfNotNull(it as? DialogFragment) + sheets(it.childFragmentManager) }
            assertTrue(AppScreen.waitWithClock(100) {
                // A sheet counts only once its own dialog window shows "Remove from queue".
                // dialog!! and window!! expect each DialogFragment found to have a window.
                sheets(activity.supportFragmentManager).any { sheet -> nodes(sheet.dialog!!.window!!.decorView).any { it.first == "Remove from queue" } }
            })

            val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A null active network reports no connection, and the broadcast makes receivers of
            // the connectivity action read the state again.
            shadowOf(connectivity).setActiveNetworkInfo(null)
            activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            assertTrue(AppScreen.waitWithClock(100) { "Waiting for a connection to download" in AppScreen.texts(activity) })
        } finally {
            // Stops the stub server even when an assertion fails, so the next test can start it on
            // the configured port again.
            server.stop()
        }
    }

    /** A status message that comes while the one before it slides away stays on screen. */
    @Test
    fun aStatusMessageThatComesWhileTheLastOneSlidesAwayIsShown() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
            val activity = AppScreen.launch(Intent(Intent.ACTION_VIEW, Uri.parse("sounds://127.0.0.1/sounds/play/e_breakfast_1")))
            val app = AppScreen.dependencies()
            ShadowChoreographer.setPaused(true)
            EpisodeDownload.start(app, "e_breakfast_1")
            val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Kept so the mobile network can be restored later, while the first message slides
            // away.
            val mobile = connectivity.activeNetworkInfo
            shadowOf(connectivity).setActiveNetworkInfo(null)
            activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            val lost = "Waiting for a connection to download"
            // Searches the whole hierarchy, shown or not, for the View-based TextView that holds
            // the lost-network message.
            fun message(view: View): TextView? = when {
                view is TextView && view.text.toString() == lost -> view
                view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { message(view.getChildAt(it)) }
                else -> null
            }
            // A translationY of 0 means the message has slid fully into place. The && runs the
            // texts check first, so message()!! is reached only once the text exists.
            assertTrue(AppScreen.waitWithClock(100) { lost in AppScreen.texts(activity) && message(activity.window.decorView)!!.translationY == 0f })
            // The message's slide up begins once it has been shown for its five seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500))
            // After 4500 ms idled, 10 ms rounds catch the message just as it starts moving up
            // (negative translationY), before it has gone.
            assertTrue(AppScreen.waitWithClock(10) { message(activity.window.decorView)!!.translationY < 0f })
            // The network comes back while the old message is still sliding away, which is the
            // case this test covers.
            shadowOf(connectivity).setActiveNetworkInfo(mobile)
            activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            // Passes only if the new message shows even though the previous one was mid-slide when
            // it came.
            assertTrue(AppScreen.waitWithClock(100) { "Waiting for Wi-Fi to download" in AppScreen.texts(activity) })
        } finally {
            server.stop()
        }
    }

    /** A download kept for Wi-Fi at the mobile-data prompt is queued; its sheet's settings link opens the download settings. */
    @Test
    fun theQueuedSheetsSettingsLinkOpensTheDownloadSettings() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
            val activity = AppScreen.launch(Intent(Intent.ACTION_VIEW, Uri.parse("sounds://127.0.0.1/sounds/play/e_breakfast_1")))
            // tapCompose is retried each 100 ms round until it reports that it tapped the DOWNLOAD
            // text.
            assertTrue(AppScreen.waitWithClock(100) { Touch.tapCompose(activity.getString(R.string.DOWNLOAD)) })
            // The mobile-data prompt's dismiss leaves the download queued, unlike the other tests,
            // which start it through EpisodeDownload.
            assertTrue(AppScreen.waitWithClock(100) { Touch.tapCompose(activity.getString(R.string.mobileDismiss)) })
            // Paused only after both prompt taps, just before the queued button with its endless
            // spinner is needed.
            ShadowChoreographer.setPaused(true)
            assertTrue(AppScreen.waitWithClock(100) { Touch.tapCompose(activity.getString(R.string.DOWNLOAD_QUEUED)) })
            assertTrue(AppScreen.waitWithClock(100) { Touch.tapCompose(activity.getString(R.string.go_to_download_settings)) })
            // The download settings screen is recognised by its mobile-data row text.
            assertTrue(AppScreen.waitWithClock(100) { activity.getString(R.string.download_settings_mobile_data) in AppScreen.texts(activity) })
        } finally {
            server.stop()
        }
    }
}
