package app.episodedetail

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.start.AppScreen
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the app's windows show in Compose (the episode page, its menus and dialogs are Compose): texts, taps and scrolls as a user's. */
object ShownNodes {
    /** Every window [activity] shows: its own, and those of its dialogs and menus (earlier tests' windows stay in the process). */
    fun windows(activity: Activity): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        fun owner(context: Context): Context = if (context !is Activity && context is ContextWrapper) owner(context.baseContext) else context
        // A window's decor view keeps the window, whose context is the activity or a dialog's wrapper of it.
        fun window(root: View) = generateSequence<Class<*>>(root.javaClass) { it.superclass }.firstNotNullOfOrNull { type ->
            type.declaredFields.firstOrNull { it.name == "mWindow" }?.apply { isAccessible = true }?.get(root) as? Window }
        return (listOf(activity.window.decorView) + (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>)
            .filterIsInstance<View>().filter { root -> window(root)?.let { owner(it.context) } === activity }).distinct()
    }

    private fun nodes(activity: Activity): List<Pair<String, SemanticsNode>> {
        val found = mutableListOf<Pair<String, SemanticsNode>>()
        fun collect(node: SemanticsNode) {
            found += listOfNotNull(node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text },
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString()).joinToString() to node
            node.children.forEach(::collect)
        }
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        windows(activity).forEach(::walk)
        return found
    }

    fun texts(activity: Activity): List<String> = nodes(activity).map { it.first }.filter { it.isNotBlank() }

    /** Waits (a first start in a test process is slow), moving the clock as a device's would, until [text] shows. */
    fun waitFor(activity: Activity, text: String): Boolean =
        AppScreen.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); text in texts(activity) }

    /** Taps the shown [text] (the control that holds it); false if it does not show. */
    fun tap(activity: Activity, text: String): Boolean {
        var node = nodes(activity).firstOrNull { it.first == text }?.second
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        return node?.config?.get(SemanticsActions.OnClick)?.action?.invoke() == true
    }

    /** Scrolls the page down, as a finger would, until [text] shows; false if it never does. */
    fun scrollTo(activity: Activity, text: String): Boolean {
        repeat(20) {
            if (text in texts(activity)) return true
            nodes(activity).firstOrNull { it.second.config.getOrNull(SemanticsActions.ScrollBy) != null }
                ?.second?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, 300f)
            AppScreen.waitWithClock(100) { true }
        }
        return text in texts(activity)
    }
}
