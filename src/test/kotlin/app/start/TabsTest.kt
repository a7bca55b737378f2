package app.start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.lifecycle.ViewModelProvider
import app.container4.HomeViewModel
import app.modules2.ModuleListViewModel
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.android.material.tabs.TabLayout
import com.quarator.sounds.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class TabsTest {
    /** Koin keeps one application a process; each test's app is a new process. */
    @After
    fun endProcess() {
        stopKoin()
    }

    /** The texts of the shown views and of the Compose content in them (the search bar is Compose). */
    private fun shownTexts(activity: Activity): List<String> {
        val found = AppScreen.texts(activity).toMutableList()
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { found += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { found += it.text }
            node.children.forEach(::collect)
        }
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    @Test
    fun eachTabShowsItsContentFromTheServer() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            // The first start in a test process is slow on a loaded machine.
            assertTrue(AppScreen.texts(activity).toString(), AppScreen.waitFor(activity, "Podcasts", 90_000))
            val tabBar = activity.findViewById<TabLayout>(R.id.tab_layout)
            // Tabs in order Listen, Search, My Sounds, Music, Podcasts. The search bar's hint is the tab's own label, so
            // the Search tab shows "Search" twice; My Sounds shows its toolbar; the module lists their list.
            for (tab in listOf(1, 2, 3, 4, 0)) {
                tabBar.getTabAt(tab)!!.view.performClick()
                assertTrue("$tab: ${shownTexts(activity)}", AppScreen.waitUntil {
                    when (tab) {
                        1 -> shownTexts(activity).count { it == "Search" } == 2
                        2 -> activity.findViewById<View>(R.id.toolbar)?.isShown == true
                        else -> activity.findViewById<View>(R.id.recycler_view_2)?.isShown == true
                    }
                })
                if (tab == 3) {
                    // Music's modules as the server lists them.
                    val music = ViewModelProvider(activity)[ModuleListViewModel::class.java].statsReporter
                    assertTrue(AppScreen.waitUntil { music.currentModules().map { it.title } == listOf("Classical", "Pop", "Music shows") })
                }
            }
        } finally {
            server.stop()
        }
    }

    /** Signing out selects Listen again in the tabs' view model. */
    @Test
    fun signingOutSelectsListenAgain() {
        val server = StubServer.start(StubServer.configuredPort())
        try {
            val activity = AppScreen.launch()
            assertTrue(AppScreen.waitFor(activity, "Podcasts", 90_000))
            val home = ViewModelProvider(AppScreen.tabs(activity))[HomeViewModel::class.java]
            activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.view.performClick()
            assertEquals(HomeViewModel.HomeTab.SEARCH, home.getSelectedTab())
            AppScreen.dependencies().serviceLocator.activityTracker.signOut { }
            assertTrue(AppScreen.waitUntil(5_000) { home.getSelectedTab() == HomeViewModel.HomeTab.LISTEN })
        } finally {
            server.stop()
        }
    }
}
