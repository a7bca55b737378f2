/*
 * Tests the downloads page end to end. Each test launches the app against the stub server and
 * opens My Sounds and its Downloads row. Two of the tests first finish real downloads through
 * EpisodeDownload, awaiting Downloaded before the page opens. Assertions read the classic view
 * tree, flattened by views, to find rows whose parent is a RecyclerView, their ImageButton delete
 * buttons and the visible texts. One test also checks the downloaded files in the app's files
 * directory. Free space and mobile downloads are set before any download starts, because the
 * download waits otherwise.
 */
package app.download

import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.galridor.MySoundsTest
import app.settings.SettingsRoute
import app.start.AppScreen
import app.start.Touch
import com.quarator.sounds.R
import com.quarator.sounds.ui.fragment.sorting.SortingOptionsBottomSheetDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs
import stubserver.StubServer
import java.io.File

/**
 * Manage downloads: My Sounds' downloads row opens the downloads page, which lists a downloaded episode; the
 * row's delete button deletes the episode's file and takes its row away. The page's toolbar sorts the downloads and
 * enters and leaves edit mode; with nothing downloaded the page says so.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ManageDownloadsTest {
    @After
    fun endProcess() {
        stopKoin()
    }

    /**
     * Flattens the tree depth-first, each view before its children, hidden views included. Callers
     * filter on isShown.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun openDownloads(activity: android.app.Activity) {
        MySoundsTest.openMySounds(activity)
        // row returns null if My Sounds has no Downloads row, so !! fails there. performClick is
        // true only if a click listener handled the tap.
        assertTrue(MySoundsTest.row(activity.window.decorView, "Downloads")!!.performClick())
    }

    @Test
    fun aDownloadIsDeletedByItsRowOnTheDownloadsPage() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            // A device reports its free space; Robolectric's reports none, and the download manager keeps 100 MB free.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
            val activity = AppScreen.launch()
            val app = AppScreen.dependencies()
            // Robolectric's network is mobile, where downloads wait until the listener allows them.
            AppScreen.services().cellularDownloadsEnabledPreferencePersistenceService.setCellularDownloads(true)
            // A snapshot taken before the download, so files the app wrote at launch are not
            // counted as the download's.
            val filesBefore = activity.filesDir.listFiles()!!.toSet()
            val vpid = EpisodeDownload.start(app, "e_breakfast_1")
            assertTrue(AppScreen.waitUntil { app.serviceLocator.settingsStore.getDownloadState(vpid) == DownloadState.Downloaded })
            // The episode's audio and its image, stored under hashed names.
            val files = activity.filesDir.listFiles()!!.filter { it !in filesBefore }
            // Fails if the download stored more or fewer than these two files.
            assertEquals(2, files.size)

            openDownloads(activity)
            val episode = "Monday: sea shanties and synth pop"
            // A row is a shown view whose direct parent is the RecyclerView and whose subtree
            // holds a TextView with the episode title. It is null once the row has gone.
            fun row() = views(activity.window.decorView).firstOrNull { row ->
                row.isShown && row.parent is RecyclerView && views(row).any { (it as? TextView)?.text == episode } }
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitUntil { row() != null })
            AppScreen.screenshot(activity, File("target/downloads-page.png"))

            // single fails unless the row shows exactly one ImageButton, so the click can only hit
            // that row's delete button.
            assertTrue(views(row()!!).filterIsInstance<ImageButton>().single { it.isShown }.performClick())
            // The File objects were captured before the page opened, so exists() reports each
            // one's deletion from disk.
            assertTrue(AppScreen.waitUntil { files.none { it.exists() } })
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitUntil { row() == null })
        } finally {
            server.stop()
        }
    }

    @Test
    fun withNothingDownloadedThePageSaysSo() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            openDownloads(activity)
            // With nothing downloaded, the empty-state string no_content is the page's only proof.
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, activity.getString(R.string.no_content)))
        } finally {
            server.stop()
        }
    }

    @Test
    fun theToolbarSortsTheDownloadsAndEntersAndLeavesEditMode() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
            val activity = AppScreen.launch()
            val app = AppScreen.dependencies()
            AppScreen.services().cellularDownloadsEnabledPreferencePersistenceService.setCellularDownloads(true)
            // Each download is awaited before the next starts, so both are complete before the
            // page opens.
            for (pid in listOf("e_breakfast_1", "e_breakfast_2")) {
                val vpid = EpisodeDownload.start(app, pid)
                assertTrue(AppScreen.waitUntil { app.serviceLocator.settingsStore.getDownloadState(vpid) == DownloadState.Downloaded })
            }
            openDownloads(activity)
            val episodes = listOf("Monday: sea shanties and synth pop", "Tuesday: storm warning")
            fun shown() = AppScreen.texts(activity).filter { it in episodes }
            // shown() keeps only the two titles, in screen order. Before sorting, Tuesday is
            // listed above Monday, the reverse of episodes.
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitUntil { shown() == episodes.reversed() })
            // Sort opens the sort choice; A to Z puts Monday first.
            assertTrue(Touch.tap(activity, activity.getString(R.string.menu_action_sort)))
            val sheet = SettingsRoute.waitForScreen<SortingOptionsBottomSheetDialogFragment>(activity)!!
            // The sort options are in the bottom sheet's own dialog window, so the tap searches
            // that window's decor view, not the activity's.
            SettingsRoute.tap(sheet.dialog!!.window!!.decorView, activity.getString(R.string.a_z))
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitUntil { shown() == episodes })
            // Edit shows each row's delete button and Done in its place; Done hides them again.
            fun deleteButtons() = views(activity.window.decorView).filter { it is ImageButton && it.isShown && it.parent !is androidx.appcompat.widget.Toolbar }
            val edit = activity.getString(R.string.menu_action_edit)
            assertTrue(Touch.tap(activity, edit))
            // Both conditions are awaited together, so the check cannot pass while the toolbar
            // still shows Edit.
            assertTrue(AppScreen.waitUntil { deleteButtons().size == 2 && edit !in AppScreen.texts(activity) })
            assertTrue(Touch.tap(activity, activity.getString(R.string.done)))
            assertTrue(AppScreen.waitUntil { deleteButtons().isEmpty() })
            // In edit mode again, the listener deletes both downloads.
            assertTrue(Touch.tap(activity, edit))
            assertTrue(AppScreen.waitUntil { deleteButtons().size == 2 })
            // The button list is built once before clicking, so rows leaving as they are deleted
            // do not change which buttons are clicked.
            deleteButtons().forEach { it.performClick() }
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitUntil { shown().isEmpty() })
            AppScreen.screenshot(activity, File("target/downloads-edited.png"))
        } finally {
            server.stop()
        }
    }
}
